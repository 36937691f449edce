/*
 * Covers the settings path from the keyboard to storage and back. A long press on the options key
 * opens a dialog whose first item starts KoreanImeSettings and whose second asks the host for the
 * input method picker, counted by the Picker shadow. Preferences written while the keyboard runs
 * are applied at the next start() call; the seek-bar dialogs show stored values, store new ones
 * and change the keyboard; SymEditor edits custom symbols. The helpers open a preference's dialog
 * by clicking its list row, move its seek bar and press OK.
 */
package com.mirovik.inputmethod.VIME;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.media.SoundPool;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsTest.Picker.class)
public class SettingsTest {
    /** The host's input method picker: counts the times it is asked for. */
    @Implements(InputMethodManager.class)
    public static class Picker extends ShadowInputMethodManager {
        /**
         * Static, so it keeps its count between tests; each test that reads it sets it to 0 first.
         */
        static int sShown;

        @Implementation
        protected void showInputMethodPicker() {
            sShown++;
        }
    }

    @Test
    public void optionsKeyLongPressOpensSettingsAndPicker() {
        Picker.sShown = 0;
        ImeHarness h = new ImeHarness();
        // A 20 ms touch opens no dialog, while 1000 ms does.
        h.touch(key(h, -100), 20);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        h.touch(key(h, -100), 1000);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KoreanImeSettings.class.getName(), i.getComponent().getClassName());
        // Starting the activity from the captured intent proves the settings screen inflates and
        // holds korean_kbd_type.
        PreferenceActivity s = Robolectric.buildActivity(KoreanImeSettings.class, i).setup().get();
        assertNotNull(s.findPreference("korean_kbd_type"));
        h.touch(key(h, -100), 1000);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(1, Picker.sShown);
    }

    @Test
    public void changedSettingsTakeEffectAtNextInputStart() {
        Picker.sShown = 0;
        ImeHarness h = new ImeHarness("sound_on", "true");
        // Defaults: the period key is present and the arrow key -120 is absent.
        assertNotNull(key(h, 46));
        assertNull(key(h, -120));
        // Written after the keyboard started, so nothing changes until start() runs again.
        prefs().edit().putString("korean_kbd_type", "N2").putString("skin_selection", "3")
                .putBoolean("Enable_arrow", true).putBoolean("hide_period", true)
                .putString("sound_style", "Win7").putString("swipe_up", "16")
                .putString("longpress_sym", "4").commit();
        h.start(h.field);
        // After the restart hide_period removes key 46 and Enable_arrow adds -120.
        assertNull(key(h, 46));
        assertNotNull(key(h, -120));
        // skin 3's key text colour for function keys
        assertEquals(0xFF33B5E5, (int) ReflectionHelpers.getField(h.view(), "mModkeyTextColor"));
        // The stored N2 layout is now the one composing.
        h.type("ㄱ,ㅏ");
        assertEquals("가", h.text());
        SoundPool pool = ReflectionHelpers.getField(h.ime, "mSoundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.win7));
        // With swipe_up set to 16 the upward fling asks the host for the picker once.
        fling(h);
        assertEquals(1, Picker.sShown);
        // With longpress_sym set to 4 the hold on -2 opens a dialog.
        h.touch(key(h, -2), 1000);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void seekBarDialogsShowStoreAndApply() {
        // Stored before the activity is built so its dialogs open on these values.
        prefs().edit().putInt("opacity", 25).putInt("factor", 150).putInt("height", 60)
                .putInt("vibrate_duration", 4).commit();
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication()
                .getSystemService(Context.VIBRATOR_SERVICE);
        PreferenceActivity s = Robolectric.buildActivity(KoreanImeSettings.class).setup().get();
        Dialog d = open(s, "opacity");
        assertEquals(25, bar(d).getProgress());
        // The dialog's text shows a derived figure, not the stored one: opacity 25 is shown as
        // "55", factor 150 as "50" and height 60 as "100".
        assertEquals("55", ((TextView) d.findViewById(R.id.opacity)).getText().toString());
        // Moves the opacity bar to 0 before pressing OK.
        ok(d, 0);
        d = open(s, "factor");
        assertEquals("50", ((TextView) d.findViewById(R.id.factor)).getText().toString());
        ok(d, 300);
        d = open(s, "height");
        assertEquals("100", ((TextView) d.findViewById(R.id.value)).getText().toString());
        ok(d, 110);
        d = open(s, "vibrate_duration");
        // Opening this dialog vibrates 20 ms for the stored value 4.
        assertEquals(20, shadowOf(vibrator).getMilliseconds());
        ok(d, 16);
        d = open(s, "sound_volume");
        // An unset volume opens at the class's default.
        assertEquals(VolumePreference.DEFAULT_VOLUME_VALUE, bar(d).getProgress());
        ok(d, 50);
        // Factor and vibration are stored as the raw bar positions.
        assertEquals(300, prefs().getInt("factor", 0));
        assertEquals(16, prefs().getInt("vibrate_duration", 0));

        // A new harness reads every value saved through the dialogs.
        ImeHarness h = new ImeHarness("sound_on", "true", "sound_style", "Win7");
        h.touch(key(h, -5), 20);
        // Worked through: vibration 16 plays 80 ms, volume 50 plays at left volume 1, height 110
        // gives a 150 dp key, factor 300 gives a 1000 dp swipe threshold, and opacity 0 gives
        // alpha 10 * 255 / 100, which is 25 in integer arithmetic.
        assertEquals(80, shadowOf(vibrator).getMilliseconds());
        SoundPool pool = ReflectionHelpers.getField(h.ime, "mSoundPool");
        assertEquals(1f, shadowOf(pool).getResourcePlaybacks(R.raw.win7).get(0).leftVolume, 0);
        float density = h.ime.getResources().getDisplayMetrics().density;
        assertEquals((int) (150 * density + 0.5f), key(h, -5).height);
        assertEquals((int) (1000 * density), h.view().mSwipeThreshold);
        Drawable background = ReflectionHelpers.getField(h.view(), "mBackground");
        assertEquals(10 * 255 / 100, background.getAlpha());
    }

    @Test
    public void symEditorEditChangesSymbolsKey() {
        ImeHarness h = new ImeHarness();
        PreferenceActivity e = Robolectric.buildActivity(SymEditor.class).setup().get();
        EditTextPreference p = (EditTextPreference) e.findPreference("symbol_0");
        // Before any edit the summary is the class's default symbol.
        assertEquals(SymEditor.SYMBOLS[0], p.getSummary());
        Dialog d = open(e, "symbol_0");
        p.getEditText().setText("§");
        // -1 skips the seek bar, which this text dialog does not have.
        ok(d, -1);
        assertEquals("§", p.getSummary());
        // The new symbol reaches the keyboard only after input restarts.
        h.start(h.field);
        h.tap(-2).tap(-1);
        // The key is labelled with a placeholder that mCustomSyms translates to the stored symbol,
        // and touching it types that symbol.
        Keyboard.Key k = symbolKey(h, "%symbol_00");
        assertEquals("§", h.ime.mCustomSyms.translate(k.label.toString()));
        h.touch(k, 20);
        assertEquals("§", h.text());
    }

    @Test
    public void emptyCustomSymbolTypesNothing() {
        // Custom symbol 3 is stored as empty text.
        ImeHarness h = new ImeHarness("symbol_3", "");
        h.type("46,-2,-1");
        h.touch(symbolKey(h, "%symbol_03"), 20);
        // Touching the empty symbol's key adds nothing, while symbol 1's key still types its
        // symbol.
        assertEquals(".", h.text());
        h.touch(symbolKey(h, "%symbol_01"), 20);
        assertEquals(".★", h.text());
    }

    private static Keyboard.Key symbolKey(ImeHarness h, String label) {
        for (Keyboard.Key key : h.view().getKeyboard().getKeys()) {
            if (label.equals(key.label)) return key;
        }
        throw new AssertionError("no key " + label);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns null instead of throwing, so tests can assert that a key is absent.
     */
    private static Keyboard.Key key(ImeHarness h, int code) {
        for (Keyboard.Key k : h.view().getKeyboard().getKeys()) {
            if (k.codes[0] == code) return k;
        }
        return null;
    }

    /** Drags from the keyboard's bottom to its top within 50 ms. */
    private static void fling(ImeHarness h) {
        KoreanKeyboardView v = h.view();
        long t = SystemClock.uptimeMillis();
        // Starts 2 pixels above the keyboard's bottom and ends at y 1 after 50 ms, a fast upward
        // drag nearly the keyboard's full height.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10,
                v.getKeyboard().getHeight() - 2, 0));
        ImeHarness.idle(50);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 1, 0));
        ImeHarness.idle(0);
    }

    /** Taps the preference's row on the screen's list and returns the dialog it opens. */
    private static Dialog open(PreferenceActivity s, String key) {
        ImeHarness.idle(0);
        ListView list = s.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Compares by identity with the Preference object, so only the preference's own row is
            // clicked.
            if (list.getAdapter().getItem(i) == s.findPreference(key)) {
                list.performItemClick(null, i, i);
            }
        }
        // If no row matched, nothing was clicked and the dialog returned is the preference's
        // current one, which may be null.
        return ((DialogPreference) s.findPreference(key)).getDialog();
    }

    private static SeekBar bar(Dialog d) {
        return (SeekBar) d.findViewById(R.id.seekbar);
    }

    /** Moves the seek bar (if progress is not negative) and presses OK. */
    private static void ok(Dialog d, int progress) {
        // A negative progress skips the bar, for dialogs that have none.
        if (progress >= 0) bar(d).setProgress(progress);
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ImeHarness.idle(0);
    }
}
