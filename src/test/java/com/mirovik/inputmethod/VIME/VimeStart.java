/*
 * A manual driver rather than a check: it asserts nothing and only reports what the IME produced
 * for the given keys.
 */
package com.mirovik.inputmethod.VIME;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs KoreanIme in Robolectric, taps the keys given by -Dkeys (comma separated,
 * each a character or a key code) on the layout given by -Dlayout, and prints the field's text
 * and the words on the candidate strip.
 */
@RunWith(RobolectricTestRunner.class)
public class VimeStart {
    @Test
    public void start() {
        // The harness takes preference key and value pairs, so the keyboard type starts as the
        // -Dlayout value, or HANGUL when it is unset.
        ImeHarness h = new ImeHarness("korean_kbd_type", System.getProperty("layout", "HANGUL"));
        String keys = System.getProperty("keys", "");
        if (!keys.isEmpty()) h.type(keys);
        // Lets work the IME posted run before the text and candidates are read.
        ImeHarness.idle(200);
        System.out.println("Field: " + h.text());
        System.out.println("Candidates: " + h.candidates.getSuggestions());
    }
}
