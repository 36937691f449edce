/*
 * Turns one pointer's down, move, up and cancel events into listener calls for the key under it.
 * On down, a repeatable key is sent at once and repeats are scheduled; any other key gets a
 * long-press check scheduled instead. Moving off the key cancels those pending callbacks. On up,
 * the key is sent unless a repeat or long press already acted or the motion was a fling. sendKey
 * resolves custom symbols, key text or key codes, and cycles through a key's codes when the same
 * key is sent again within the multi-tap timeout. The timing values are static and shared by all
 * trackers, and the callbacks run on the main looper.
 */
package com.mirovik.inputmethod.VIME;

import android.inputmethodservice.Keyboard.Key;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

/**
 * Follows one pointer over a KeyboardBaseView: press, multi-tap, key repeat, long press and fling.
 */
public class PointerTracker {
    /**
     * These defaults are in milliseconds. The static setters replace them for every tracker.
     */
    private static int sMultiTapTimeout = 800;
    private static int sLongpressTime = 500;

    private final KeyboardBaseView mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Key mKey;
    private Key mLastKey;
    /**
     * The last key sent and the time it was sent, used to detect a multi-tap.
     */
    private long mLastTime;
    /**
     * Index into the key's codes for the current multi-tap cycle.
     */
    private int mTapCount;
    private int mDownX;
    private int mDownY;
    private long mDownTime;
    // Set when a repeat or a handled long press has already acted for this press.
    private boolean mConsumed;

    private final Runnable mRepeat = new Runnable() {
        public void run() {
            // Sends at the down position with time 0, then reschedules itself every 50 ms until
            // cancel removes it.
            sendKey(mKey, mDownX, mDownY, 0);
            mHandler.postDelayed(this, 50);
        }
    };

    private final Runnable mLongPress = new Runnable() {
        public void run() {
            // Only a long press that the view reports as handled marks the press consumed. An
            // unhandled one still lets the key be sent on release.
            if (mView.onLongPress(mKey)) {
                mConsumed = true;
                mView.showPreview(null);
            }
        }
    };

    PointerTracker(KeyboardBaseView view) {
        mView = view;
    }

    public static void setMultiTapKeyTimeout(int ms) {
        sMultiTapTimeout = ms;
    }

    public static void setLongpressTime(int ms) {
        sLongpressTime = ms;
    }

    void cancel() {
        // Removing a callback that is not pending does nothing, so cancel can be called at any
        // point.
        mHandler.removeCallbacks(mRepeat);
        mHandler.removeCallbacks(mLongPress);
    }

    void onTouch(int action, int x, int y, long time) {
        final KeyboardBaseView.OnKeyboardActionListener listener = mView.mListener;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mKey = mView.keyAt(x, y);
                mDownX = x;
                mDownY = y;
                mDownTime = time;
                mConsumed = false;
                // A touch outside every key still records its start point, so a fling can be
                // detected on release.
                if (mKey == null) break;
                listener.onPress(mKey.codes[0]);
                mKey.pressed = true;
                mView.showPreview(mKey);
                if (mKey.repeatable) {
                    // A repeatable key is sent on down, so release must not send it again.
                    mConsumed = true;
                    sendKey(mKey, x, y, time);
                    // The first repeat comes after 400 ms and later ones every 50 ms.
                    mHandler.postDelayed(mRepeat, 400);
                } else {
                    mHandler.postDelayed(mLongPress, sLongpressTime);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Leaving the key stops repeat and long press, but the key stays pressed. It is
                // sent on release only if the pointer has come back onto it.
                if (mKey != null && mView.keyAt(x, y) != mKey) cancel();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancel();
                mView.showPreview(null);
                if (mKey != null) mKey.pressed = false;
                if (action == MotionEvent.ACTION_CANCEL) {
                    listener.onCancel();
                } else if (!mConsumed && !swipe(listener, x - mDownX, y - mDownY,
                        Math.max(1, time - mDownTime)) && mKey != null && mView.keyAt(x, y) == mKey) {
                    sendKey(mKey, x, y, time);
                }
                // onRelease follows every press on a key, including a press that sent nothing.
                if (mKey != null) listener.onRelease(mKey.codes[0]);
                mKey = null;
                break;
        }
        // Redraws after every event so the pressed state and preview stay current.
        mView.invalidate();
    }

    private boolean swipe(KeyboardBaseView.OnKeyboardActionListener l, int dx, int dy, long dt) {
        // The longer axis decides the direction; equal travel counts as vertical.
        final boolean h = Math.abs(dx) > Math.abs(dy);
        final int d = h ? dx : dy;
        // A fling travels a third of the keyboard at a speed above the view's threshold.
        if (mView.mParent != null || Math.abs(d) * 3 < (h ? mView.getKeyboard().getMinWidth()
                : mView.getKeyboard().getHeight()) || Math.abs(d) * 1000L / dt < mView.mSwipeThreshold) {
            return false;
        }
        if (h) {
            if (d > 0) l.swipeRight(); else l.swipeLeft();
        } else if (d > 0) {
            l.swipeDown();
        } else {
            l.swipeUp();
        }
        return true;
    }

    private void sendKey(Key key, int x, int y, long time) {
        final KeyboardBaseView.OnKeyboardActionListener listener = mView.mListener;
        final String label = key.label == null ? null : key.label.toString();
        // Labels starting with %symbol_ are placeholders, and mCustomKeys supplies their text.
        if (label != null && label.startsWith("%symbol_")) {
            final String symbol = mView.mCustomKeys.translate(label);
            // An empty custom symbol types nothing: onText needs non-empty text.
            if (symbol.length() > 0) listener.onText(symbol);
        } else if (key.text != null) {
            listener.onText(key.text);
        } else {
            int code = key.codes[0];
            // A multi-tap needs the same key, more than one code, and a send within the timeout of
            // the previous one. It deletes the previous character with -5 and sends the next code,
            // wrapping around. With codes {a, b, c}, quick taps send a, then delete and b, then
            // delete and c, and a fourth tap sends delete and a again.
            if (key == mLastKey && key.codes.length > 1 && time < mLastTime + sMultiTapTimeout) {
                listener.onKey(-5, new int[] { -5 }, x, y);
                code = key.codes[++mTapCount % key.codes.length];
            } else {
                mTapCount = 0;
            }
            // Like the platform view: the key's codes padded with -1 to 12 entries, which tells a
            // real delete from the lone {-5} of a multi-tap repeat. The IME may write into it.
            final int[] codes = new int[Math.max(12, key.codes.length)];
            java.util.Arrays.fill(codes, -1);
            // With mProximity off, only the primary code is copied and the rest stay -1.
            System.arraycopy(key.codes, 0, codes, 0, mView.mProximity ? key.codes.length : 1);
            listener.onKey(code, codes, x, y);
        }
        // Recorded for every send, including text and symbol keys, so tapping a different key
        // restarts the cycle.
        mLastKey = key;
        mLastTime = time;
        // Every send from a view whose mParent is set dismisses that parent's popups.
        if (mView.mParent != null) mView.mParent.dismissPopups();
    }
}
