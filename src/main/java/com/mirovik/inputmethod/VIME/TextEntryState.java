/*
 * Keeps one process-wide state in a static field, which only the static event methods change; the
 * enum constants are the state values and carry no data. Starting a session, ending one, and reset
 * all return to STATE_START. The word arguments and the context are not read.
 */
package com.mirovik.inputmethod.VIME;

import android.content.Context;

/**
 * Where the user is in entering text: inside a word, right after an accepted or picked word, and
 * so on. KoreanIme reads it to decide on auto spaces, punctuation swaps and undoing a correction.
 */
public enum TextEntryState {
    STATE_START,
    STATE_IN_WORD,
    STATE_ACCEPTED_DEFAULT,
    STATE_PICKED_SUGGESTION_AFTER_WORD,
    STATE_SPACE_AFTER_ACCEPTED,
    STATE_PUNCTUATION_AFTER_ACCEPTED,
    STATE_SPACE_AFTER_PICKED,
    STATE_UNDO_COMMIT;

    private static TextEntryState sState = STATE_START;

    public static void newSession(Context context) {
        sState = STATE_START;
    }

    public static void endSession() {
        sState = STATE_START;
    }

    public static void reset() {
        sState = STATE_START;
    }

    public static TextEntryState getState() {
        return sState;
    }

    public static void acceptedTyped(CharSequence typedWord) {
        sState = STATE_PICKED_SUGGESTION_AFTER_WORD;
    }

    public static void acceptedDefault(CharSequence typedWord, CharSequence actualWord) {
        sState = STATE_ACCEPTED_DEFAULT;
    }

    public static void acceptedSuggestion(CharSequence typedWord, CharSequence pickedWord) {
        sState = STATE_PICKED_SUGGESTION_AFTER_WORD;
    }

    /**
     * Letters move into a word from any state. A space or separator changes the state as follows:
     * after an accepted default or a space after a picked word, it gives SPACE_AFTER_ACCEPTED or
     * PUNCTUATION_AFTER_ACCEPTED; after a picked suggestion, a space gives SPACE_AFTER_PICKED and
     * a separator gives START; after an undo, either gives ACCEPTED_DEFAULT; in any other state,
     * it gives START.
     */
    public static void typedCharacter(char c, boolean isSeparator) {
        final boolean isSpace = c == ' ';
        // A space is handled as a separator whether or not the caller flags it.
        if (!isSpace && !isSeparator) {
            sState = STATE_IN_WORD;
            return;
        }
        switch (sState) {
            case STATE_ACCEPTED_DEFAULT:
            case STATE_SPACE_AFTER_PICKED:
                sState = isSpace ? STATE_SPACE_AFTER_ACCEPTED : STATE_PUNCTUATION_AFTER_ACCEPTED;
                break;
            case STATE_PICKED_SUGGESTION_AFTER_WORD:
                sState = isSpace ? STATE_SPACE_AFTER_PICKED : STATE_START;
                break;
            case STATE_UNDO_COMMIT:
                // A separator after an undo counts as accepting the word again, so another
                // backspace can undo once more.
                sState = STATE_ACCEPTED_DEFAULT;
                break;
            default:
                sState = STATE_START;
        }
    }

    /**
     * In any other state, backspace leaves the state unchanged.
     */
    public static void backspace() {
        // A backspace right after an auto-correction undoes it; a second one goes back into the word.
        if (sState == STATE_ACCEPTED_DEFAULT || sState == STATE_SPACE_AFTER_ACCEPTED) {
            sState = STATE_UNDO_COMMIT;
        } else if (sState == STATE_UNDO_COMMIT) {
            sState = STATE_IN_WORD;
        }
    }
}
