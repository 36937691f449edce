/*
 * Feeds space-separated keys, one character each, into a fresh KoreanStringBuilder through
 * appendCji, appendMo or plain append, chosen by a method letter, and compares the composed
 * string, covering how a raw character ends composition and what a multi-tap repeat removes.
 */
package com.mirovik.inputmethod.VIME;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Drives KoreanStringBuilder as KoreanIme.handleCharacter does while predicting. */
@RunWith(RobolectricTestRunner.class)
public class KoreanStringBuilderTest {
    /** Each key is a character; "~" is a multi-tap repeat, deleteLast() alone. */
    private static String type(char method, String keys) {
        KoreanStringBuilder b = new KoreanStringBuilder();
        for (String k : keys.split(" ")) {
            // Only the first character of each token is used, so a multi-character token types one
            // key.
            char c = k.charAt(0);
            // "~" deletes the last input instead of appending, as a repeated multi-tap key does
            // before its next letter.
            if (k.equals("~")) b.deleteLast();
            else if (method == 'C') b.appendCji(c);
            else if (method == 'M') b.appendMo(c);
            else b.append(c);
        }
        return b.toString();
    }

    @Test
    public void rawCharacterEndsTheComposition() {
        // The raw "a" closes the syllable being built, so the ㅅ after it starts on its own.
        assertEquals("각ㄴaㅅ", type('C', "ㄱ ㅣ \u318d ㄱ ㄴ a ㅅ"));
        assertEquals("가ㅃ1ㄱ", type('M', "ㄱ ㅏ ㅃ 1 ㄱ"));
    }

    @Test
    public void consonantAfterVowelOnlyDropsTheSavedSyllable() {
        assertEquals("갈\u318dㅎ", type('C', "ㄱ ㅣ \u318d ㄹ \u318d ㅅ ~ ㅎ"));
    }
}
