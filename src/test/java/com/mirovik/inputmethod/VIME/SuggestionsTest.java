/*
 * Covers the candidate strip, learning and text entry states. ime() starts a harness with
 * suggestions and quick fixes on plus the chosen layout and preferences; strip() reads the strip
 * after idling, and tapWord() touches a word at its place on the strip. Provider serves the user
 * dictionary and contacts authorities from a list, records inserted words and lets tests count
 * them. The last cases call TextEntryState and Suggest directly without the keyboard.
 */
package com.mirovik.inputmethod.VIME;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.UserDictionary.Words;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.inputmethod.CompletionInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The candidate strip, dictionaries and text entry states, driven through KoreanIme. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {
    /**
     * Added to every harness built through ime().
     */
    private static final String[] SUGGEST = { "show_suggestions", "true", "quick_fixes", "true" };

    /** Android's user dictionary or contacts provider: rows as given, inserted words appended. */
    public static class Provider extends ContentProvider {
        /**
         * Each row's values follow the caller's projection in order; MatrixCursor.addRow throws if
         * a row's length differs from the projection, so user rows carry id, word and frequency
         * and contact rows id and name.
         */
        final List<Object[]> rows = new ArrayList<Object[]>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] projection, String s, String[] a, String o) {
            // Ignores selection, arguments and sort order and returns every row.
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] row : rows) c.addRow(row);
            return c;
        }
        @Override public Uri insert(Uri u, ContentValues v) {
            // Appends id, word and frequency in that order, the id being the list size before the
            // add.
            rows.add(new Object[] { rows.size(), v.getAsString(Words.WORD), v.get(Words.FREQUENCY) });
            return u;
        }
        @Override public String getType(Uri u) { return null; }
        /**
         * Deleting and updating change nothing, so only inserts show in rows.
         */
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static ImeHarness ime(String layout, String... prefs) {
        List<String> all = new ArrayList<String>(Arrays.asList("korean_kbd_type", layout));
        all.addAll(Arrays.asList(SUGGEST));
        all.addAll(Arrays.asList(prefs));
        return new ImeHarness(all.toArray(new String[0]));
    }

    /** Taps the word on the strip at its place, as a finger would. */
    private static void tapWord(ImeHarness h, String word) {
        // Fails with the word's name if it is not on the strip.
        int i = h.candidates.getSuggestions().indexOf(word);
        assertTrue(word + " not on the strip", i >= 0);
        // mWordX holds one edge per word plus a final edge; the middle of word 1 with edges 120
        // and 200 is x 160.
        float x = (h.candidates.mWordX[i] + h.candidates.mWordX[i + 1]) / 2f;
        long t = SystemClock.uptimeMillis();
        h.candidates.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        h.candidates.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 5, 0));
        ImeHarness.idle(200);
    }

    private static List<String> strip(ImeHarness h) {
        ImeHarness.idle(200);
        List<String> words = new ArrayList<String>();
        for (CharSequence w : h.candidates.getSuggestions()) words.add(w.toString());
        return words;
    }

    @Test
    public void startOfWordShowsDictionaryWordsAndTapCommitsWithSpace() {
        ImeHarness h = ime("SKY").type("ㄱ,ㅜ");
        // The typed syllable comes first, followed by dictionary words.
        assertEquals(Arrays.asList("구", "국가", "국민", "국제"), strip(h));
        tapWord(h, "국민");
        // Picking a word from the strip commits it with a space, and the strip then offers
        // punctuation.
        assertEquals("국민 ", h.text());
        assertEquals(Arrays.asList(".", ",", "!", "?", ";", ":"), strip(h));
    }

    @Test
    public void spaceCommitsBestCorrectionAndBackspaceUndoes() {
        // With auto-complete on, the space replaces 구 with the best match 국가.
        ImeHarness h = ime("N2", "auto_complete", "true").type("ㄱ,ㅜ, ");
        assertEquals("국가 ", h.text());
        // The backspace takes back the auto space (revertLastWord restores no typed word).
        h.type("-5");
        // The backspace after an auto-accepted word takes back the auto space and leaves the state
        // at undo commit.
        assertEquals(TextEntryState.STATE_UNDO_COMMIT, TextEntryState.getState());
        assertEquals("국가", h.text());
        // Without auto-complete the space keeps what was typed.
        h = ime("SKY", "auto_complete", "false").type("ㄱ,ㅜ, ");
        assertEquals("구 ", h.text());
    }

    @Test
    @Config(qualifiers = "land")
    public void punctuationListAndAppCompletionsCommit() {
        ImeHarness h = ime("SKY");
        // In landscape, the punctuation list is on the strip before anything is typed, and picking
        // "?" commits it without a space.
        tapWord(h, "?");
        assertEquals("?", h.text());
        // Records the completion the IME commits by setting its own text.
        EditText field = new EditText(h.activity) {
            @Override public void onCommitCompletion(CompletionInfo c) {
                setText(c.getText());
            }
        };
        // AUTO_COMPLETE makes the field's own completions take the strip.
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        h.start(field);
        // The completions are shown in the given order, and tapping one commits it through the
        // field's onCommitCompletion.
        h.ime.onDisplayCompletions(new CompletionInfo[] {
                new CompletionInfo(1, 0, "서울"), new CompletionInfo(2, 1, "부산") });
        assertEquals(Arrays.asList("서울", "부산"), strip(h));
        tapWord(h, "부산");
        assertEquals("부산", field.getText().toString());
    }

    @Test
    public void wordsAreLearnedPromotedAndUserAndContactWordsSuggested() {
        // Registered under the user dictionary and contacts authorities so the IME's queries reach
        // these lists.
        Provider user = Robolectric.setupContentProvider(Provider.class, "user_dictionary");
        Provider contacts = Robolectric.setupContentProvider(Provider.class, "com.android.contacts");
        user.rows.add(new Object[] { 0, "구름", 200 });
        contacts.rows.add(new Object[] { 0, "구본승" });
        ImeHarness h = ime("SKY", "auto_complete", "false");
        // Order: the typed syllable, the user word 구름, dictionary words, then the contact name
        // last.
        assertEquals(Arrays.asList("구", "구름", "국가", "국민", "국제", "구본승"), strip(h.type("ㄱ,ㅜ")));
        h.type(" ,ㄱ,ㅜ, ,ㄱ,ㅜ, ");
        // Three uses make 구 a known word: auto-complete no longer replaces it.
        PreferenceManager.getDefaultSharedPreferences(h.ime).edit()
                .putBoolean("auto_complete", true).commit();
        // Restarting input picks up auto_complete true.
        h.start(h.field);
        h.type("ㄱ,ㅜ, ,ㄱ,ㅜ, ");
        assertEquals("구 구 구 구 구 ", h.text());
        // Five uses of 구 add no row yet; the sixth appends 구 with frequency 250.
        assertEquals(1, user.rows.size());
        h.type("ㄱ,ㅜ, ");
        assertEquals(2, user.rows.size());
        assertEquals("구", user.rows.get(1)[1]);
        assertEquals(250, user.rows.get(1)[2]);
        // Touching a typed word that no dictionary knows saves it to the user dictionary.
        tapWord(h.type("ㅍ,ㅠ"), "퓨");
        assertEquals("퓨", user.rows.get(2)[1]);
        assertEquals("퓨 saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consonantConflictOnN2PicksTheDictionaryReading() {
        // On N2 a consonant clash resolves to the dictionary reading 국가 unless
        // autocorrect_consonant_conflict is off, which keeps 구까.
        assertEquals("국가", ime("N2").type("ㄱ,ㅜ,ㄲ,ㅏ").text());
        assertEquals("구까", ime("N2", "autocorrect_consonant_conflict", "false").type("ㄱ,ㅜ,ㄲ,ㅏ").text());
    }

    @Test
    public void doubleSpaceAndAutoSpaceRules() {
        ImeHarness h = ime("SKY", "auto_complete", "false", "Enable_Doublespace", "true");
        // The second space turns the first into a period followed by a space.
        h.type("ㄱ,ㅏ, , ");
        assertEquals("가. ", h.text());
        tapWord(h.type("ㄱ,ㅜ"), "국가");
        // A period after a picked word replaces its auto space and adds a space after itself.
        h.type(".");
        assertEquals("가. 국가. ", h.text());
        tapWord(h.type("ㄱ,ㅜ"), "국민");
        // Code 10 after a picked word replaces its auto space with a newline.
        h.type("10");
        assertEquals("가. 국가. 국민\n", h.text());
    }

    @Test
    public void textEntryStateRules() {
        // The state is held statically across calls, so newSession starts the sequence from
        // STATE_START.
        TextEntryState.newSession(RuntimeEnvironment.getApplication());
        // Trace: a backspace at the start stays there, a letter enters a word, accepting the
        // default then a space, a backspace undoes the commit, a second backspace returns into the
        // word, a picked word then a space, a period, and a final space back to the start.
        TextEntryState.backspace();
        assertEquals(TextEntryState.STATE_START, TextEntryState.getState());
        TextEntryState.typedCharacter('ㄱ', false);
        assertEquals(TextEntryState.STATE_IN_WORD, TextEntryState.getState());
        TextEntryState.acceptedDefault("구", "국가");
        TextEntryState.typedCharacter(' ', true);
        assertEquals(TextEntryState.STATE_SPACE_AFTER_ACCEPTED, TextEntryState.getState());
        TextEntryState.backspace();
        assertEquals(TextEntryState.STATE_UNDO_COMMIT, TextEntryState.getState());
        TextEntryState.backspace();
        assertEquals(TextEntryState.STATE_IN_WORD, TextEntryState.getState());
        TextEntryState.acceptedSuggestion("구", "국가");
        TextEntryState.typedCharacter(' ', true);
        assertEquals(TextEntryState.STATE_SPACE_AFTER_PICKED, TextEntryState.getState());
        TextEntryState.typedCharacter('.', true);
        assertEquals(TextEntryState.STATE_PUNCTUATION_AFTER_ACCEPTED, TextEntryState.getState());
        TextEntryState.typedCharacter(' ', true);
        assertEquals(TextEntryState.STATE_START, TextEntryState.getState());
    }

    @Test
    public void suggestRules() {
        Suggest s = new Suggest(RuntimeEnvironment.getApplication(), R.raw.ko);
        ExpandableDictionary user = new ExpandableDictionary(RuntimeEnvironment.getApplication());
        // User words with frequencies 100 and 146 mix into the built-in dictionary's results.
        user.addComposedString("국민", 100);
        user.addComposedString("국수", 146);
        s.setUserDictionary(user);
        s.setCorrectionMode(2);
        // A syllable with a final also matches words that move the final on: 국 -> 국가, 국민.
        assertEquals(Arrays.asList("국", "국가", "국수", "국민", "국제"),
                s.getSuggestions(null, new WordComposer(), "국", false));
        // Correction mode 2 reports a minimal correction for 국 and mode 1 does not.
        assertTrue(s.hasMinimalCorrection());
        s.setCorrectionMode(1);
        s.getSuggestions(null, new WordComposer(), "국", false);
        assertEquals(false, s.hasMinimalCorrection());
        // A word no dictionary knows comes back alone.
        assertEquals(Arrays.asList("뷁"), s.getSuggestions(null, new WordComposer(), "뷁", false));
        // Lookups take jamo sequences: the full 국가 and the prefix ㄱㅜ both return 150, and the
        // unknown spelling returns -1.
        assertEquals(150, s.getWordFrequency("ㄱㅜㄱㄱㅏ"));
        assertEquals(150, s.getWordFrequency("ㄱㅜ"));
        assertEquals(-1, s.getWordFrequency("ㄱㅜㄲㅏ"));
        // A user dictionary word is valid, while 구 alone is not.
        assertTrue(s.isValidWord("국수") && !s.isValidWord("구"));
    }

    @Test
    public void capitalisedWordIsOfferedTheLowerCaseWords() {
        Provider user = Robolectric.setupContentProvider(Provider.class, "user_dictionary");
        user.rows.add(new Object[] { 0, "hello", 200 });
        user.rows.add(new Object[] { 1, "help", 100 });
        ImeHarness h = ime("SKY", "auto_cap", "false", "auto_complete", "false").type("-102,-1,h,e,l");
        // With a capital first letter the strip offers the lower-case dictionary words after the
        // typed word.
        assertEquals(Arrays.asList("Hel", "hello", "help"), strip(h));
        tapWord(h, "hello");
        // The committed word keeps the typed capital, whether picked or taken by auto-complete on
        // space.
        assertEquals("Hello ", h.text());
        assertEquals("Hello ", ime("SKY", "auto_cap", "false", "auto_complete", "true")
                .type("-102,-1,h,e,l, ").text());
    }

    @Test
    public void fieldAskingNoAutoCorrectionKeepsTheTypedWord() {
        Provider user = Robolectric.setupContentProvider(Provider.class, "user_dictionary");
        ImeHarness h = ime("SKY", "auto_complete", "true");
        // A plain text field without the auto-correct flag keeps the typed word on space even with
        // auto-complete on and 사람 on the strip.
        h.field.setInputType(InputType.TYPE_CLASS_TEXT);
        h.start(h.field);
        assertTrue(strip(h.type("ㅅ,ㅏ")).contains("사람"));
        assertEquals("사 ", h.type(" ").text());
        h.field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        h.start(h.field);
        // With TYPE_TEXT_FLAG_AUTO_CORRECT the space takes 사람.
        assertEquals("사 사람 ", h.type("ㅅ,ㅏ, ").text());
        // A password field, where prediction is off, learns none of the words typed in it.
        h.field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        h.start(h.field);
        for (int i = 0; i < 6; i++) h.type("p,w, ");
        // Six uses, as many as added 구 to the user dictionary above, still add nothing in a
        // password field.
        assertEquals(0, user.rows.size());
    }
}
