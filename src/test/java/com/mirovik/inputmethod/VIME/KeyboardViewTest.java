/*
 * Drives the keyboard view of a running KoreanIme with synthetic touches and checks the text it
 * produces, the colours labels are drawn in, key previews, mini keyboards, swipes, key heights and
 * labels, and key sound and vibration. The helpers work in view coordinates: key() finds a key by
 * its first code, stroke() sends one down and one up event spaced by a duration, and tapOn() aims
 * at a key's centre, which also works on a mini keyboard with its own key list. Every test builds
 * a fresh ImeHarness, passing preferences as name, value pairs, so settings from one test never
 * carry into another.
 */
package com.mirovik.inputmethod.VIME;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.inputmethodservice.Keyboard;
import android.media.SoundPool;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/** The keyboard view, its tracker and KoreanKeyboard, driven through KoreanIme. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardViewTest {
    /** Records each label the view draws with its colour. */
    static class Labels extends Canvas {
        /**
         * Keyed by label text, so a label drawn twice keeps only the colour of its last drawing.
         */
        final Map<String, Integer> colour = new HashMap<>();
        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Only this drawText overload is overridden; text drawn through any other Canvas
            // method is not recorded.
            colour.put(text, paint.getColor());
        }
    }

    /**
     * Searches keys in list order and matches only codes[0], so a code that appears only among a
     * key's alternate codes is not found; a miss throws so the test fails and names the code.
     */
    static Keyboard.Key key(KeyboardBaseView v, int code) {
        for (Keyboard.Key k : v.getKeyboard().getKeys()) if (k.codes[0] == code) return k;
        throw new AssertionError("no key " + code);
    }

    /** Touches from (x0, y0) to (x1, y1) on the view, taking ms. */
    static void stroke(KeyboardBaseView v, float x0, float y0, float x1, float y1, long ms) {
        // Both events carry the same down time t, and the up event is stamped t + ms, so the view
        // sees one gesture lasting ms.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // The wait between down and up is what separates a tap from a hold here: the tests use 20
        // ms for taps and 600 ms or more for long presses.
        ImeHarness.idle(ms);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x1, y1, 0));
        ImeHarness.idle(0);
    }

    static void tapOn(KeyboardBaseView v, Keyboard.Key k) {
        // Centre of the key's rectangle; a key at x 40 with width 80 gives x 80, safely inside the
        // key whatever its neighbours.
        float x = k.x + k.width / 2f, y = k.y + k.height / 2f;
        stroke(v, x, y, x, y, 20);
    }

    @Test
    public void skinColoursAndSymbolLabels() {
        // Skin 8 sets the colours, and custom symbol 0 is set to "Q" so its key's label and output
        // can be recognised.
        ImeHarness h = new ImeHarness("skin_selection", "8", "symbol_0", "Q");
        // The same key pair reaches the page with the custom symbol keys in SettingsTest, which is
        // where the "Q" key is drawn.
        h.type("-2,-1");
        Labels c = new Labels();
        h.view().draw(c);
        // Under skin 8 a function key's label and the custom symbol key's label are drawn in two
        // different colours; "Q" being drawn at all shows the preference reaches the label.
        assertEquals(0xFFFF00FF, (int) c.colour.get("Del"));
        assertEquals(0xFF00FFFF, (int) c.colour.get("Q"));
        // The custom symbol key is found by first code 0, and tapping it types the preference's
        // text rather than anything tied to that code.
        h.tap(key(h.view(), 0).codes[0]);
        assertEquals("Q", h.text());
    }

    @Test
    public void tapsMultiTapAndHeldDelete() {
        ImeHarness h = new ImeHarness();
        h.tap(12619);
        assertEquals("ㅋ", h.text());
        // Typed onto the ㅋ from the tap, these compose 키니 before the delete key is touched.
        h.type("ㅣ,ㄴ,ㅣ");
        // A 300 ms press removes only one jamo, the final ㅣ, leaving 키ㄴ; the 600 ms press below
        // keeps deleting until the field is empty.
        h.touch(key(h.view(), -5), 300);
        assertEquals("키ㄴ", h.text());
        h.touch(key(h.view(), -5), 600);
        assertEquals("", h.text());
        // Three taps on the same key leave a single ㄴ, so repeated taps replace the previous
        // letter instead of appending new ones.
        for (int i = 0; i < 3; i++) h.touch(key(h.view(), 12596), 20);
        assertEquals("ㄴ", h.text());
    }

    @Test
    public void longPresses() {
        ImeHarness h = new ImeHarness("longpress_sym", "6");
        // Holding the options key opens a dialog; holding key 46 then opens a mini keyboard, which
        // is its own view with its own keys.
        h.touch(key(h.view(), -100), 600);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        h.touch(key(h.view(), 46), 600);
        KeyboardBaseView mini = h.view().mMiniKeyboard;
        // The tap goes to the mini keyboard's view, and choosing a key there also closes it, as
        // the null below shows.
        tapOn(mini, key(mini, '?'));
        assertEquals("?", h.text());
        assertNull(h.view().mMiniKeyboard);
        h.type("-102");
        // A hold on the shift key locks it, so both following letters come out upper case.
        h.touch(key(h.view(), -1), 600);
        assertTrue(((KoreanKeyboard) h.view().getKeyboard()).isShiftLocked());
        h.type("a,b");
        assertEquals("?AB", h.text());
        // With longpress_sym set to 6, holding that key selects the whole three-character text.
        h.touch(key(h.view(), -2), 600);
        assertEquals(3, h.field.getSelectionEnd() - h.field.getSelectionStart());
    }

    @Test
    public void flingRunsItsSwipeAction() {
        ImeHarness h = new ImeHarness("swipe_left", "6");
        // Typing ",," first gives the swipe something to select.
        h.type("44,44");
        KoreanKeyboardView v = h.view();
        float y = v.getKeyboard().getHeight() / 2f;
        // Starts at 90% of the keyboard's width and ends at x 10 after 100 ms, a fast leftward
        // drag; with swipe_left set to 6 it selects the two characters.
        stroke(v, v.getKeyboard().getMinWidth() * 0.9f, y, 10, y, 100);
        assertEquals(",,", h.text());
        assertEquals(0, h.field.getSelectionStart());
        assertEquals(2, h.field.getSelectionEnd());
    }

    @Test
    public void previewShowsPressedLabelUnlessOff() {
        ImeHarness h = new ImeHarness();
        KoreanKeyboardView v = h.view();
        Keyboard.Key k = key(v, 12593);
        long t = SystemClock.uptimeMillis();
        // Only the down event is sent, so the preview is checked while the key is still held.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, k.x + 5, k.y + 5, 0));
        assertEquals("ㄱㅋㄲ", ((TextView) v.mPreviewPopup.getContentView()).getText().toString());
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, k.x + 5, k.y + 5, 0));
        // Touching the delete key afterwards leaves the preview text from the previous key in
        // place.
        h.touch(key(v, -5), 20);
        assertEquals("ㄱㅋㄲ", ((TextView) v.mPreviewPopup.getContentView()).getText().toString());
        // With touch_popup false the view never creates a preview popup at all.
        h = new ImeHarness("touch_popup", "false");
        h.tap(12593);
        assertNull(h.view().mPreviewPopup);
    }

    @Test
    public void shiftAndBack() {
        ImeHarness h = new ImeHarness("auto_cap", "false");
        // With auto_cap off, a single shift press capitalises one letter and then releases, as the
        // lower case second "a" shows.
        h.type("-102,-1,a,a");
        assertEquals("Aa", h.text());
        assertFalse(h.view().isShifted());
        h.touch(key(h.view(), 46), 600);
        assertNotNull(h.view().mMiniKeyboard);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The service consumes the back key while the mini keyboard is open and closes it.
        assertTrue(h.ime.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertNull(h.view().mMiniKeyboard);
    }

    @Test
    public void enterAndSymbolLabelsAndHeight() {
        // Written before the harness is built, so the first keyboard is laid out with this height.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("height", 100).commit();
        ImeHarness h = new ImeHarness();
        float density = h.ime.getResources().getDisplayMetrics().density;
        // A dp value v at density d becomes (int) (v * d + 0.5f), rounding to the nearest pixel:
        // 37.4 at 2.0 gives 74.8 + 0.5, then 75.
        assertEquals((int) (HeightPreference.toDIP(100) * density + 0.5f), key(h.view(), -5).height);
        h.field.setImeOptions(EditorInfo.IME_ACTION_GO);
        // Restarting input with the new ime options relabels the enter key (code 10).
        h.start(h.field);
        assertEquals("Go", key(h.view(), 10).label.toString());
        h.type("-2");
        assertEquals("가나다", key(h.view(), -2).label.toString());
        assertEquals("ABC", key(h.view(), -107).label.toString());
        // After leaving for the English keyboard and coming back to symbols, the two switch keys
        // are relabelled to point at the other language, so the symbol page's labels depend on
        // which keyboard opened it.
        h.type("-2,-102,-2");
        assertEquals("ABC", key(h.view(), -2).label.toString());
        assertEquals("가", key(h.view(), -107).label.toString());
    }

    @Test
    public void keySoundAndVibration() throws Exception {
        ImeHarness h = new ImeHarness("sound_on", "true", "sound_style", "iPhone", "vibrate_on", "true");
        h.type("44");
        // The sound pool is a private field, so it is read by reflection.
        java.lang.reflect.Field f = KoreanIme.class.getDeclaredField("mSoundPool");
        f.setAccessible(true);
        assertTrue(shadowOf((SoundPool) f.get(h.ime)).wasResourcePlayed(R.raw.tock));
        Vibrator vib = (Vibrator) h.ime.getSystemService(Vibrator.class);
        // The vibration length must equal what the settings class derives from the same stored
        // preferences.
        assertEquals(KoreanImeSettings.getVibratorDuration(
                PreferenceManager.getDefaultSharedPreferences(h.ime)), shadowOf(vib).getMilliseconds());
    }
}
