/*
 * These tests run the real input method in a harness and press the voice key, code -103. The key
 * opens a status screen in place of the keyboard in the window's input frame. Shadow
 * SpeechRecognizer callbacks then drive that screen, and the tests check what the field gets and
 * when the keyboard comes back. A shadow input method manager records any hand-over to another
 * enabled voice IME instead of performing it. start must run first in each test, because status
 * and the frame checks read the static frame it sets.
 */
package com.mirovik.inputmethod.VIME;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

/** Voice input, run from KoreanIme: keys tapped and swiped on the keyboard view. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceInputTest.SwitchRecordingImm.class)
public class VoiceInputTest {
    /** The host's input method manager, recording the switch the IME asks for. */
    @Implements(InputMethodManager.class)
    public static class SwitchRecordingImm extends ShadowInputMethodManager {
        /**
         * These are static because Robolectric creates the shadow instance, so the test reads what
         * was recorded from the class itself.
         */
        static String sId;
        static InputMethodSubtype sSubtype;

        /**
         * Records the IME id and subtype instead of switching, so the test can check which ones
         * the IME asked for.
         */
        @Implementation
        protected void setInputMethodAndSubtype(IBinder token, String id, InputMethodSubtype s) {
            sId = id;
            sSubtype = s;
        }
    }

    /** The input frame of the IME's window, which holds the current input view. */
    private static ViewGroup frame;

    private static ImeHarness start(String... prefs) {
        ImeHarness h = new ImeHarness(prefs);
        // The parent is taken while the keyboard is attached, because the keyboard view is later
        // swapped out of this same frame.
        frame = (ViewGroup) h.view().getParent();
        return h;
    }

    private static Intent recognizerIntent() {
        // Reads the intent of the most recently created recognizer, so after a second voice
        // session this returns the second intent.
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent();
    }

    private static String status() {
        // This only works while the voice screen is the frame's first child.
        return ((TextView) frame.getChildAt(0).findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void voiceKeyAndSwipeShowStatusAndResultIsTypedHighlighted() {
        ImeHarness h = start();
        // ㄱ is typed first to show that the result follows existing text, separated by a space.
        h.type("ㄱ").tap(-103);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizerIntent().getAction());
        assertEquals("ko", recognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertEquals("Initializing\u2026", status());
        // The status changes to Speak now only once the recognizer reports that it is ready.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnReadyForSpeech(new Bundle());
        assertEquals("Speak now", status());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Arrays.asList("안녕하세요", "안녕")));
        // Only the first of the two hypotheses is typed.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        ImeHarness.idle(0);
        assertEquals("ㄱ 안녕하세요", h.text());
        // The composing span starts at index 1, the space, so " 안녕하세요" stays highlighted.
        assertEquals(1, BaseInputConnection.getComposingSpanStart(h.field.getText()));
        assertSame(h.view(), frame.getChildAt(0));
        // A single backspace removes the whole composing run, space included, which leaves ㄱ.
        h.tap(-5);
        assertEquals("ㄱ", h.text());

        // A left swipe (swipe_left is 2 by default) starts it as well.
        float y = h.view().getKeyboard().getHeight() / 2f;
        // The touch goes down 5 px inside the right edge and lifts at x = 5 after 30 ms, a
        // leftward swipe across almost the whole keyboard.
        float right = h.view().getKeyboard().getMinWidth() - 5;
        long t = SystemClock.uptimeMillis();
        h.view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
        ImeHarness.idle(30);
        h.view().dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 5, y, 0));
        ImeHarness.idle(0);
        assertEquals("Initializing\u2026", status());
        // Cancelling by the button brings the keyboard back.
        frame.getChildAt(0).findViewById(R.id.button).performClick();
        ImeHarness.idle(0);
        assertSame(h.view(), frame.getChildAt(0));
    }

    @Test
    public void errorShowsItsMessageAndCancelReturnsToKeyboard() {
        ImeHarness h = start();
        h.tap(-103);
        // On ERROR_NETWORK the status shows its message, and the cancel button now reads OK.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
                .triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        assertEquals("Couldn't connect", status());
        TextView button = frame.getChildAt(0).findViewById(R.id.button);
        assertEquals("OK", button.getText().toString());
        button.performClick();
        ImeHarness.idle(0);
        assertSame(h.view(), frame.getChildAt(0));
        // The error typed nothing into the field.
        assertEquals("", h.text());
    }

    @Test
    public void enabledVoiceImeTakesOverTheVoiceKey() {
        ServiceInfo si = new ServiceInfo();
        si.packageName = "com.google.android.voicesearch";
        si.name = "com.google.android.voicesearch.ime.VoiceInputMethodService";
        si.applicationInfo = new ApplicationInfo();
        si.applicationInfo.packageName = si.packageName;
        ResolveInfo ri = new ResolveInfo();
        ri.serviceInfo = si;
        InputMethodSubtype en = subtype("en_US"), ko = subtype("ko_KR");
        // This is a fake voice IME whose info lists an en_US and a ko_KR voice subtype.
        InputMethodInfo voice = new InputMethodInfo(ri, false, null, Arrays.asList(en, ko), 0, false);
        ImeHarness h = start();
        // Once this IME is enabled, the voice key switches to it instead of recognizing speech
        // in-process.
        shadowOf((InputMethodManager) h.ime.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(Arrays.asList(voice));
        h.tap(-103);
        assertEquals(voice.getId(), SwitchRecordingImm.sId);
        // The ko_KR subtype is picked over en_US, matching the ko language the built-in recognizer
        // uses here.
        assertSame(ko, SwitchRecordingImm.sSubtype);
        // No recognizer was created, and the keyboard stays in the frame.
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertSame(h.view(), frame.getChildAt(0));
    }

    private static InputMethodSubtype subtype(String locale) {
        return new InputMethodSubtype.InputMethodSubtypeBuilder().setSubtypeMode("voice")
                .setSubtypeLocale(locale).build();
    }

    @Test
    public void layoutLanguageFollowsTheKeyboard() {
        // With voice_ime_language set to layout, the language requested follows the current
        // keyboard.
        ImeHarness h = start("voice_ime_language", "layout");
        h.tap(-103);
        assertEquals("ko", recognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // Cancelling returns to the keyboard, so the next -103 starts a fresh session.
        frame.getChildAt(0).findViewById(R.id.button).performClick();
        ImeHarness.idle(0);
        // -102 changes the layout, so the new session asks for en instead of ko.
        h.tap(-102).tap(-103);
        assertEquals("en", recognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }
}
