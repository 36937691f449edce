/*
 * Puts recognized text into the editor through an InputConnection as a new composing region, with
 * a space between it and the word before.
 */
package com.android.inputmethod.voice;

import android.text.TextUtils;
import android.view.inputmethod.InputConnection;

public class EditingUtil {
    private EditingUtil() {
    }

    /**
     * Appends text at the cursor as composing text, so that it stays highlighted until it is
     * committed or replaced; a space goes before it when the text before the cursor does not
     * end in one.
     */
    public static void appendText(InputConnection ic, String text) {
        if (ic == null) {
            return;
        }
        // Committing any open composing region first keeps setComposingText from replacing it. A
        // null connection returns above without doing anything.
        ic.finishComposingText();
        CharSequence before = ic.getTextBeforeCursor(1, 0);
        if (!TextUtils.isEmpty(before) && before.charAt(0) != ' ') {
            text = " " + text;
        }
        ic.setComposingText(text, 1);
    }
}
