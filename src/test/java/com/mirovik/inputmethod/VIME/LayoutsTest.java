/*
 * Types key sequences on a running KoreanIme for each layout preference and checks the composed
 * text, then checks which XML layout the view shows after switch keys, input types, orientation
 * and settings. codes() lists the view's first codes, shows() compares the view against a freshly
 * inflated reference layout, and hold() long-presses a key by its first code and then idles. Each
 * check builds its own harness from name, value preference pairs, except where a test restarts
 * input on the same one to apply a new input type.
 */
package com.mirovik.inputmethod.VIME;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.Keyboard;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The keyboard layouts, typed on the view of a running KoreanIme. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /** First codes of the keys on the view. */
    private static List<Integer> codes(ImeHarness h) {
        // Keeps list order and duplicates, so indexOf in hold() finds the first key with that
        // code.
        List<Integer> l = new ArrayList<>();
        for (Keyboard.Key k : h.view().getKeyboard().getKeys()) l.add(k.codes[0]);
        return l;
    }

    /** True when the view shows the layout: its keys lead the view's keys, row modes aside. */
    private static boolean shows(ImeHarness h, int xml) {
        // Inflated with mode 0, so the reference leaves out rows that carry a keyboard mode.
        List<Keyboard.Key> a = new Keyboard(h.ime, xml, 0).getKeys();
        List<Keyboard.Key> b = h.view().getKeyboard().getKeys();
        // A prefix check: each reference key must match the view's key at the same index on its
        // whole codes array, while extra keys after the prefix are allowed; an empty reference
        // always passes.
        for (int i = 0; i < a.size(); i++) {
            if (i >= b.size() || !Arrays.equals(a.get(i).codes, b.get(i).codes)) return false;
        }
        return true;
    }

    /** Long-presses the key whose first code is given. */
    private static void hold(ImeHarness h, int code) {
        // A missing code makes indexOf return -1 and get(-1) throw, which fails the test; the 1000
        // ms press counts as a hold.
        h.touch(h.view().getKeyboard().getKeys().get(codes(h).indexOf(code)), 1000);
        ImeHarness.idle(1000);
    }

    private static String typed(String keys, String... prefs) {
        // Builds a harness with the preferences, types the comma-separated keys and returns the
        // field's text.
        return new ImeHarness(prefs).type(keys).text();
    }

    @Test
    public void eachLayoutComposesItsExample() {
        assertEquals("한글", typed("ㅎ,ㅣ,ㆍ,ㄴ,ㄱ,ㅡ,ㄹ", "korean_kbd_type", "HANGUL"));
        assertEquals("값", typed("ㄱ,ㅏ,ㅂ,ㅅ", "korean_kbd_type", "SKY"));
        assertEquals("닭", typed("ㄴ,\u318f,ㅏ,ㄹ,ㄱ", "korean_kbd_type", "EZ"));
        // On SK, repeated taps of ㅣ after ㅇ cycle the vowel until it reads 의.
        assertEquals("의", typed("ㅇ,ㅣ,ㅣ,ㅣ", "korean_kbd_type", "SK"));
        assertEquals("한국", typed("ㅇ,\u318e,ㅏ,ㄴ,ㄱ,ㅜ,ㄱ", "korean_kbd_type", "MO"));
        // The HAN key cycles ㅣ, ㅢ, ㅡ and back to ㅣ.
        assertEquals("이", typed("ㅇ,ㅣ,\u318e,\u318e,\u318e", "korean_kbd_type", "MO"));
        assertEquals("했다", typed("ㅎ,ㅐ,ㅆ,ㄷ,ㅏ", "korean_kbd_type", "N2"));
    }

    @Test
    public void landscapeComposesWithPlainJamo() {
        // The landscape qualifier stays for the rest of this test, so the land_korean_kbd_type
        // preference chooses the layout.
        RuntimeEnvironment.setQualifiers("+land");
        // Landscape type 0 needs the shift key (-1) before ㅆ, while type 1 takes ㅆ directly.
        assertEquals("했어", typed("ㅎ,ㅐ,-1,ㅆ,ㅇ,ㅓ", "land_korean_kbd_type", "0"));
        assertEquals("했다", typed("ㅎ,ㅐ,ㅆ,ㄷ,ㅏ", "land_korean_kbd_type", "1"));
        // Landscape type 2 types plain jamo even while the portrait preference names MO.
        ImeHarness h = new ImeHarness("land_korean_kbd_type", "2", "korean_kbd_type", "MO");
        assertEquals("한글", h.type("ㅎ,ㅏ,ㄴ,ㄱ,ㅡ,ㄹ").text());
        h.type("-102");
        // The English switch in landscape shows the landscape qwerty layout.
        assertTrue(shows(h, R.xml.kbd_qwerty_en_land));
        // The arrow row and the 12-key arrangement keep plain jamo keys in landscape.
        assertEquals("한글", typed("ㅎ,ㅏ,ㄴ,ㄱ,ㅡ,ㄹ", "land_korean_kbd_type", "2",
                "Enable_arrow", "true", "arrange_layout", "1"));
    }

    @Test
    public void englishQwerty() {
        ImeHarness h = new ImeHarness("auto_cap", "false");
        // Trace: -102 goes to English, "hi" types plain, one shift press makes only the "A"
        // capital, the first hold locks shift for "CD", and the second hold releases it for "e".
        h.type("-102,h,i,-1,a,b");
        hold(h, -1);
        h.type("c,d");
        hold(h, -1);
        h.type("e");
        assertEquals("hiAbCDe", h.text());

        h = new ImeHarness("auto_cap", "true");
        // Only with auto_cap on and a field asking for sentence capitals does the first letter and
        // the letter after ". " come out upper case.
        h.field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        h.start(h.field);
        h.type("-102,a,b,.,32,c");
        assertEquals("Ab. C", h.text());
    }

    @Test
    public void switchingKeyboards() {
        ImeHarness h = new ImeHarness("korean_kbd_type", "HANGUL");
        h.type("-102");
        assertTrue(shows(h, R.xml.kbd_qwerty));
        // From English, -102 returns to Korean and -2 then opens the symbol page.
        h.type("-102,-2");
        assertTrue(shows(h, R.xml.kbd_symbols));
        h.type("-1");
        assertTrue(shows(h, R.xml.kbd_symbols_shift));
        // Leaving the shifted symbols, typing "1" and a space lands back on the Korean layout.
        h.type("-1,1,32");
        assertTrue(shows(h, R.xml.kbd_hangul));
        h.type("-2,-107");
        assertTrue(shows(h, R.xml.kbd_qwerty));
        h.type("-102,-118");
        assertTrue(shows(h, R.xml.kbd_number));
        h.type("-118,-119");
        assertTrue(shows(h, R.xml.kbd_sym));
        h.type("-119");
        assertTrue(shows(h, R.xml.kbd_hangul));
        // With EZ and SK turned off, each hold on -2 steps to the next enabled layout, MO and then
        // SKY, and saves the new choice to korean_kbd_type.
        h = new ImeHarness("korean_kbd_type", "HANGUL", "Kbd_ez", "false", "Kbd_sk", "false");
        hold(h, -2);
        assertTrue(shows(h, R.xml.kbd_hangul_mo));
        hold(h, -2);
        assertTrue(shows(h, R.xml.kbd_hangul_sky));
        assertEquals("SKY", PreferenceManager.getDefaultSharedPreferences(h.ime)
                .getString("korean_kbd_type", ""));

        // Number, phone and date-time fields all get the phone keypad.
        for (int type : new int[] {InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_PHONE,
                InputType.TYPE_CLASS_DATETIME}) {
            h.field.setInputType(type);
            h.start(h.field);
            assertTrue(shows(h, R.xml.kbd_phone));
        }
        // An email field gets the qwerty layout with an "@" key, and a URI field gets it with a
        // "/" key.
        h.field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        h.start(h.field);
        assertTrue(shows(h, R.xml.kbd_qwerty) && codes(h).contains((int) '@'));
        h.field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        h.start(h.field);
        assertTrue(shows(h, R.xml.kbd_qwerty) && codes(h).contains((int) '/'));
    }

    @Test
    public void editingKeys() {
        // Long presses: "한/영" cuts all (-127), "?123" copies all (-126).
        ImeHarness h = new ImeHarness("Enable_arrow", "true", "korean_kbd_type", "SKY",
                "longpress_abc", "8", "longpress_sym", "9");
        // Robolectric's text layout takes left and right to the line start, so left is checked
        // on one syllable and right on a selection, which it collapses to its end.
        h.type("ㄱ,ㅏ,-120,ㄴ,ㅏ,-123,ㄷ,ㅏ,-122,ㄹ,ㅏ");
        // The cursor keys between syllables move the insertion point, so the syllables land out of
        // typing order.
        assertEquals("라나가다", h.text());
        // These four edit keys together leave the text doubled.
        h.type("-116,-114,-121,-115");
        assertEquals("라나가다라나가다", h.text());
        hold(h, -102);
        assertEquals("", h.text());
        h.type("-115");
        hold(h, -2);
        h.type("-113");
        assertEquals("", h.text());
        h.type("-115,-117");
        assertEquals("", h.text());

        // The field is placed ahead of a second EditText in the activity so there is a next field
        // to move to.
        LinearLayout box = new LinearLayout(h.activity);
        EditText next = new EditText(h.activity);
        h.activity.setContentView(box);
        box.addView(h.field, new LinearLayout.LayoutParams(100, 50));
        box.addView(next);
        h.field.setImeOptions(EditorInfo.IME_FLAG_NAVIGATE_NEXT);
        h.field.requestFocus();
        h.start(h.field);
        // With IME_FLAG_NAVIGATE_NEXT on the field, tapping code 9 moves focus to the following
        // field.
        h.tap(9);
        assertTrue(next.hasFocus());
    }

    @Test
    public void settingsChangeTheKeys() {
        // All four combinations: the "." key is present only when hide_period is false and -103
        // only when hide_voice is false, while -120 never appears without the arrow setting.
        for (String[] hide : new String[][] {{"false", "false"}, {"true", "false"},
                {"false", "true"}, {"true", "true"}}) {
            List<Integer> keys = codes(new ImeHarness("korean_kbd_type", "HANGUL",
                    "hide_period", hide[0], "hide_voice", hide[1]));
            assertEquals(hide[0].equals("false"), keys.contains((int) '.'));
            assertEquals(hide[1].equals("false"), keys.contains(-103));
            assertFalse(keys.contains(-120));
        }
        assertTrue(shows(new ImeHarness("hide_voice", "false", "Enable_arrow", "true"),
                R.xml.kbd_hangul_arrow));
        // With arrange_layout 1 and no arrow row the 10-key layout is shown.
        assertTrue(shows(new ImeHarness("Enable_arrow", "false", "arrange_layout", "1"),
                R.xml.kbd_hangul_10key));
    }

    @Test
    public void twelveKeyLayoutsTakeTheSpaceLongPressOnTheirSpaceKey() {
        // longpress_space 11 applies to each layout's own space key, -106 on HANGUL and 32 on SKY,
        // and both open the number keyboard.
        ImeHarness h = new ImeHarness("korean_kbd_type", "HANGUL", "longpress_space", "11");
        hold(h, -106);
        assertTrue(shows(h, R.xml.kbd_number));
        h = new ImeHarness("korean_kbd_type", "SKY", "longpress_space", "11");
        hold(h, 32);
        assertTrue(shows(h, R.xml.kbd_number));
    }

    @Test
    public void shiftLongPressRunsOnlyWhereTheLayoutShifts() {
        // The hold on N2 has no assertion: it only must not throw where the layout has no shifted
        // form.
        hold(new ImeHarness("korean_kbd_type", "N2", "longpress_space", "3"), 32);
        ImeHarness h = new ImeHarness("korean_kbd_type", "SKY", "longpress_space", "3");
        hold(h, 32);
        assertTrue(shows(h, R.xml.kbd_hangul_sky_shift));
    }
}
