/*
 * Drives one speech recognition at a time for the keyboard. startListening builds a free-form
 * recognizer intent, and the RecognitionListener callbacks then move a small state machine from
 * initializing through listening and working to either results or an error. Each state change is
 * mirrored in a lazily inflated status view whose button cancels, and results or a cancellation go
 * back through UiListener. Alongside this it gathers usage entries and edit counters in a text
 * buffer, which reaches the Android log only through flushLogs.
 */
package com.android.inputmethod.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Runs Android's speech recognizer for the IME, shows its state in the recognition status view
 * and counts the edits made to the recognized text.
 */
public class VoiceInput implements RecognitionListener {
    private static final String TAG = "VoiceInput";

    /**
     * States in call order: startListening sets INITIALIZING, onReadyForSpeech sets LISTENING and
     * onEndOfSpeech sets WORKING; then onResults returns to IDLE, or onError sets ERROR until
     * cancel.
     */
    private static final int IDLE = 0;
    private static final int INITIALIZING = 1;
    private static final int LISTENING = 2;
    private static final int WORKING = 3;
    private static final int ERROR = 4;

    public interface UiListener {
        void onVoiceResults(List<String> candidates,
                Map<String, List<CharSequence>> alternatives);
        void onCancelVoice();
    }

    private final Context mContext;
    private final UiListener mUiListener;
    private SpeechRecognizer mRecognizer;
    private View mView;
    private int mState = IDLE;
    /**
     * String resource id of the message the status view shows for mState.
     */
    private int mMessage;

    private int mDeleteCount;
    private int mInsertCount;
    private int mInsertPunctuationCount;
    private int mCursorPos;
    private int mSelectionSpan;
    private final StringBuilder mLog = new StringBuilder();

    public VoiceInput(Context context, UiListener uiListener) {
        mContext = context;
        mUiListener = uiListener;
    }

    /**
     * The recognizer is created on the first call and reused afterward; destroy clears it, so the
     * next call creates a new one.
     */
    public void startListening(FieldContext context, boolean swipe) {
        if (mRecognizer == null) {
            mRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
            mRecognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, context.getLanguage());
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, mContext.getPackageName());
        context.addTo(intent);
        // Gives an entry such as "start en-US by swipe"; a null language appears as "null".
        log("start " + context.getLanguage() + (swipe ? " by swipe" : " by key"));
        setState(INITIALIZING, R.string.voice_initializing);
        mRecognizer.startListening(intent);
    }

    /** Stops recognition; tells the listener when it was running or showing an error. */
    public void cancel() {
        // In IDLE nothing is running and the listener is not told. From ERROR, the status button
        // also comes through here, and the listener is told.
        if (mState == IDLE) {
            return;
        }
        if (mRecognizer != null) {
            mRecognizer.cancel();
        }
        mState = IDLE;
        mUiListener.onCancelVoice();
    }

    public void destroy() {
        if (mRecognizer != null) {
            mRecognizer.destroy();
            mRecognizer = null;
        }
    }

    public View getView() {
        // The view is inflated only once. When it is created while recognition is already running,
        // showState fills in the current state.
        if (mView == null) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.recognition_status, null);
            mView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    cancel();
                }
            });
            showState();
        }
        return mView;
    }

    /** Shows the current state again after a configuration change. */
    public void onConfigurationChanged() {
        showState();
    }

    private void setState(int state, int message) {
        mState = state;
        mMessage = message;
        showState();
    }

    private void showState() {
        // In IDLE, or before a view exists, nothing changes. Otherwise the progress view shows
        // only while INITIALIZING or WORKING, and the button shows the ok string only in ERROR.
        if (mView == null || mState == IDLE) {
            return;
        }
        ((TextView) mView.findViewById(R.id.text)).setText(mMessage);
        mView.findViewById(R.id.progress).setVisibility(
                mState == WORKING || mState == INITIALIZING ? View.VISIBLE : View.GONE);
        ((Button) mView.findViewById(R.id.button)).setText(
                mState == ERROR ? R.string.ok : R.string.cancel);
    }

    // RecognitionListener

    public void onReadyForSpeech(Bundle params) {
        setState(LISTENING, R.string.voice_listening);
    }

    public void onBeginningOfSpeech() {
    }

    public void onRmsChanged(float rmsdB) {
    }

    public void onBufferReceived(byte[] buffer) {
    }

    public void onEndOfSpeech() {
        setState(WORKING, R.string.voice_working);
    }

    public void onError(int error) {
        int message;
        // Both network codes share one message, and any code not listed gets the generic one; the
        // raw code is still logged.
        switch (error) {
            case SpeechRecognizer.ERROR_NETWORK:
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                message = R.string.voice_network_error;
                break;
            case SpeechRecognizer.ERROR_AUDIO:
                message = R.string.voice_audio_error;
                break;
            case SpeechRecognizer.ERROR_SERVER:
                message = R.string.voice_server_error;
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                message = R.string.voice_speech_timeout;
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                message = R.string.voice_no_match;
                break;
            default:
                message = R.string.voice_error;
        }
        log("error " + error);
        setState(ERROR, message);
    }

    public void onResults(Bundle results) {
        ArrayList<String> list = results == null ? null
                : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Setting IDLE before calling the listener makes a cancel() from inside onVoiceResults
        // return early instead of reporting a cancel as well.
        mState = IDLE;
        log("results " + (list == null ? 0 : list.size()));
        // A null bundle or a missing result list reaches the listener as an empty list, and the
        // alternatives map is always empty.
        mUiListener.onVoiceResults(list == null ? new ArrayList<String>() : list,
                Collections.<String, List<CharSequence>>emptyMap());
    }

    public void onPartialResults(Bundle partialResults) {
    }

    public void onEvent(int eventType, Bundle params) {
    }

    // Usage counters and logs, written to the Android log when flushed.

    public void setCursorPos(int pos) {
        // Stored only so that logInputEnded can write it.
        mCursorPos = pos;
    }

    public void setSelectionSpan(int span) {
        mSelectionSpan = span;
    }

    public void incrementTextModificationDeleteCount(int count) {
        // Counts add up until flushAllTextModificationCounters logs them and resets them to 0.
        mDeleteCount += count;
    }

    public void incrementTextModificationInsertCount(int count) {
        mInsertCount += count;
    }

    public void incrementTextModificationInsertPunctuationCount(int count) {
        mInsertPunctuationCount += count;
    }

    public void flushAllTextModificationCounters() {
        log("deleted " + mDeleteCount + ", inserted " + mInsertCount
                + ", punctuation inserted " + mInsertPunctuationCount);
        // For example, deletes of 2 and 3 log "deleted 5", and counting then starts again from 0.
        mDeleteCount = mInsertCount = mInsertPunctuationCount = 0;
    }

    public void logInputEnded() {
        log("input ended, cursor " + mCursorPos + ", selection " + mSelectionSpan);
    }

    public void flushLogs() {
        // Nothing is logged when no entry was added. Otherwise all entries go out as one Log.i
        // message, separated by newlines, and the buffer is emptied.
        if (mLog.length() > 0) {
            Log.i(TAG, mLog.toString());
            mLog.setLength(0);
        }
    }

    private void log(String entry) {
        mLog.append(entry).append('\n');
    }
}
