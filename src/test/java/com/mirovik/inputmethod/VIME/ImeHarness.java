/*
 * Sets up a Robolectric run of the IME. Preferences are written first, then the service and a host
 * activity are created, the input and candidate views are installed, and input is started on an
 * EditText. Tests then tap keys by dispatching down and up touch events at a key's center while
 * advancing the main looper's clock, so the tracker's delayed long-press and repeat callbacks run
 * as virtual time passes. text() reads back what reached the field.
 */
package com.mirovik.inputmethod.VIME;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Method;
import java.time.Duration;

/**
 * Does Android's part for the tests and the start, and no more: creates KoreanIme as the host
 * does, starts input on an EditText in an activity and taps keys by touch events on the view.
 */
class ImeHarness {
    final ServiceController<KoreanIme> service;
    final KoreanIme ime;
    final EditText field;
    final Activity activity;
    /**
     * The CandidateView inside the candidates strip, found by its id.
     */
    CandidateView candidates;

    /** Settings are written before the service starts, as the settings screen would. */
    ImeHarness(String... prefs) {
        android.content.SharedPreferences.Editor e = PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Arguments come as key and value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException. Only the exact strings true and false are stored as
        // booleans; every other value, numbers included, is stored as a string, which suits
        // settings that are parsed from strings, such as multi_tap_timeout.
        for (int i = 0; i < prefs.length; i += 2) {
            if (prefs[i + 1].equals("true") || prefs[i + 1].equals("false")) {
                e.putBoolean(prefs[i], Boolean.parseBoolean(prefs[i + 1]));
            } else {
                e.putString(prefs[i], prefs[i + 1]);
            }
        }
        // commit writes synchronously, so the values are already stored when the service is
        // created.
        e.commit();
        service = Robolectric.buildService(KoreanIme.class).create();
        ime = service.get();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        field = new EditText(activity);
        activity.setContentView(field);
        field.requestFocus();
        // The views are created and installed before input starts.
        ime.setInputView(ime.onCreateInputView());
        android.view.View strip = ime.onCreateCandidatesView();
        candidates = (CandidateView) strip.findViewById(R.id.candidates);
        ime.setCandidatesView(strip);
        start(field);
        // Gives the activity's window focus, as Android does, so key events the IME sends reach the field.
        ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(
                field.getViewRootImpl())).callWindowFocusChanged(true);
        // Runs the work already due without moving the clock.
        idle(0);
    }

    /** Starts input on the field: the host's doStartInput, then the input view start. */
    void start(EditText target) {
        EditorInfo info = new EditorInfo();
        InputConnection ic = target.onCreateInputConnection(info);
        // packageName is set after the connection is made, so the EditorInfo handed to the IME
        // carries the activity's package.
        info.packageName = activity.getPackageName();
        try {
            // doStartInput is not public, so it is called by reflection with restarting set to
            // false. If the method is missing, the test fails with an AssertionError.
            Method m = InputMethodService.class.getDeclaredMethod("doStartInput",
                    InputConnection.class, EditorInfo.class, boolean.class);
            m.setAccessible(true);
            m.invoke(ime, ic, info, false);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
        ime.onStartInputView(info, false);
        idle(0);
    }

    KoreanKeyboardView view() {
        return (KoreanKeyboardView) ime.mKeyboardSwitcher.mInputView;
    }

    /** Taps the key that holds the code; the n-th code of a key takes n quick taps. */
    ImeHarness tap(int code) {
        for (Keyboard.Key key : view().getKeyboard().getKeys()) {
            for (int n = 0; n < key.codes.length; n++) {
                if (key.codes[n] == code) {
                    // The code at index n needs n + 1 taps, so index 2 gives three 20 ms taps in a
                    // row. That is well inside the multi-tap timeout, so the tracker cycles to
                    // that code.
                    for (int i = 0; i <= n; i++) touch(key, 20);
                    return this;
                }
            }
        }
        // Keys are searched in layout order, and the first key holding the code is used.
        throw new AssertionError("no key sends " + code);
    }

    /** Taps each item (a character, or a key code as a number), letting the multi-tap time pass between them. */
    ImeHarness type(String items) {
        for (String item : items.split(",")) {
            // An item of two or more characters that matches an optional minus followed by digits
            // is a key code, so "5" alone types the character 5. A comma cannot be typed because
            // it splits the items.
            tap(item.length() > 1 && item.matches("-?\\d+")
                    ? Integer.parseInt(item) : item.codePointAt(0));
            // Waits out the multi-tap timeout read from the settings, plus a 50 ms margin, so the
            // next item starts a new tap instead of cycling.
            idle(KoreanImeSettings.getMultitapTimeout(
                    PreferenceManager.getDefaultSharedPreferences(ime)) + 50);
        }
        return this;
    }

    /** Presses the key, holds it for the given time, and releases it. */
    void touch(Keyboard.Key key, long holdMs) {
        KoreanKeyboardView v = view();
        // Key coordinates are relative to the keyboard, so the view's padding is added to reach
        // the key's center.
        float x = key.x + key.width / 2f + v.getPaddingLeft();
        float y = key.y + key.height / 2f + v.getPaddingTop();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding longer than the long-press time lets the long-press callback fire before the
        // release.
        idle(holdMs);
        // The up event keeps the down time t and uses the advanced clock as its event time, which
        // the tracker uses for swipe speed and multi-tap timing.
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    static void idle(long ms) {
        // Advances the paused main looper's clock by the given time, running every task that falls
        // due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    String text() {
        return field.getText().toString();
    }
}
