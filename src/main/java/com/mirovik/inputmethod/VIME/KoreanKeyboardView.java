/*
 * A keyboard view that adds two behaviours to its base view. Long presses on the options, mode,
 * space, symbol, shift and phone-pad 0 keys are turned into replacement key codes sent straight to
 * the action listener. The touch stream is also screened for sudden jumps: a move longer than one
 * seventh of the keyboard width, not kept within the bottom row, ends the press with a synthetic
 * UP at the last position and swallows later moves, and the release gets a synthetic DOWN first so
 * it still lands on a key. setKeyboard computes the thresholds that handleSuddenJump reads, and
 * mLastX/mLastY carry the previous position between events.
 */
package com.mirovik.inputmethod.VIME;

import android.content.Context;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.List;

public class KoreanKeyboardView extends KeyboardBaseView
{

    private static final int MSG_TOUCH_DOWN = 1;
    private static final int MSG_TOUCH_UP = 2;
    private int mLastX;
    private int mLastY;
    private boolean mDisableDisambiguation;
    /**
     * Starts at MAX_VALUE so no move counts as a jump until setKeyboard has set a keyboard.
     */
    private int mJumpThresholdSquare = Integer.MAX_VALUE;
    private boolean mDownDelivered;
    private int mLastRowY;
    private boolean mDroppingEvents;
    /**
     * Lookup from primary code 0 to 255 to the key carrying it, filled only by findKeys.
     */
    private final Keyboard.Key mAsciiKeys[] = new Keyboard.Key[256];
    static final int KEYCODE_OPTIONS = -100;
    static final int KEYCODE_MODE_KOREAN = -102;
    static final int KEYCODE_OPTIONS_LONGPRESS = -104;
    static final int KEYCODE_SHIFT_LONGPRESS = -101;
    static final int KEYCODE_VOICE = -103;
    static final int KEYCODE_TAB = 9;

    static final boolean DEBUG_AUTO_PLAY = false;

    private Keyboard mPhoneKeyboard;
    private boolean mPlaying;
    private String mStringToPlay;
    private int mStringIndex;

    Handler mHandler2;

    public KoreanKeyboardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public KoreanKeyboardView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setPhoneKeyboard(Keyboard phoneKeyboard) {
        mPhoneKeyboard = phoneKeyboard;
    }

    @Override
    public void setKeyboard(Keyboard keyboard) {
        super.setKeyboard(keyboard);
        // One matrix jump cell is equal to 1/7 of the width of the keyboard.
        // Jumps of more than that are registered as sudden jumps.
        mJumpThresholdSquare = keyboard.getMinWidth();
        mJumpThresholdSquare = mJumpThresholdSquare / 7;
        // Squared so it can be compared with a squared distance without a square root; a 700 px
        // wide keyboard gives 100, so 10000.
        mJumpThresholdSquare = mJumpThresholdSquare * mJumpThresholdSquare;
        // The last row starts at 3/4 of the height of the keyboard.
        // Jumps that stay entirely within the last row are not registered
        // as sudden jumps.
        mLastRowY = (keyboard.getHeight() * 3) / 4;
        setKeyboardLocal(keyboard);
        if (DEBUG_AUTO_PLAY) findKeys();
    }

    @Override
    protected boolean onLongPress(Keyboard.Key popupKey) {
        boolean result;
        // Each branch that handles the press returns true via invokeOnKey; the others fall back to
        // the base popup behaviour.
        if ( popupKey.codes[0] == KEYCODE_OPTIONS )
        {
            result = invokeOnKey(KEYCODE_OPTIONS_LONGPRESS );
        }
        else if (popupKey.codes[0] == KEYCODE_MODE_KOREAN )
        {
            // A zero from the base class means no replacement code is set, so the default long
            // press runs.
            final int longpress = super.LongpressAbc();
            if ( longpress != 0 )
                result = invokeOnKey( longpress );
            else
                result = super.onLongPress(popupKey);
        }
        else if (popupKey.codes[0] == (super.Twel()?  -106:32) )
        {
            final int longpress = super.LongpressSpace();
            if ( longpress != 0 )
                result = invokeOnKey( longpress );
            else
                result = super.onLongPress(popupKey);	
        }
        else if (popupKey.codes[0] == Keyboard.KEYCODE_MODE_CHANGE )
        {
            final int longpress = super.LongpressSym();
            if ( longpress != 0 )
                result = invokeOnKey( longpress );
            else
                result = super.onLongPress(popupKey);
        }
        else if ( popupKey.codes[0] == Keyboard.KEYCODE_SHIFT )
        {
            // Redraws every key before the shift long-press code is sent.
            invalidateAllKeys();
            result = invokeOnKey(KEYCODE_SHIFT_LONGPRESS );
        }
        else if (popupKey.codes[0] == '0' && getKeyboard() == mPhoneKeyboard) {
            // Long pressing on 0 in phone number keypad gives you a '+'.
            result = invokeOnKey('+');
        } 
        else
        {
            result = super.onLongPress(popupKey);
        }
        return result;
    }

    private boolean invokeOnKey(int primaryCode) {
        // No alternate codes and -1 coordinates are passed, since the code is synthetic and not
        // tied to a touch point.
        getOnKeyboardActionListener().onKey(primaryCode, null, -1, -1);
        return true;
    }

    /**
     * Returns true when the event is consumed here and must not reach the base view.
     */
    private boolean handleSuddenJump(MotionEvent me) {
        final int action = me.getAction();
        final int x = (int) me.getX();
        final int y = (int) me.getY();
        boolean result = false;

        // Real multi-touch event? Stop looking for sudden movements now, and wait for the UP.
        if (me.getPointerCount() > 1)
            mDisableDisambiguation = true;
        // While disabled, events pass straight through and the last position is not updated; the
        // next UP re-enables checking.
        if (mDisableDisambiguation) {
            if (action == MotionEvent.ACTION_UP) mDisableDisambiguation = false;
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDroppingEvents = false;
                mDisableDisambiguation = false;
                break;
            // Returns false afterwards, so the real UP still reaches the base view after the
            // injected DOWN.
            case MotionEvent.ACTION_UP:
                if (mDroppingEvents) {
                    // Insert a fake DOWN at the release position so the UP that follows
                    // is delivered to a key.
                    MotionEvent translated = MotionEvent.obtain(me.getEventTime(),
                            me.getEventTime(), MotionEvent.ACTION_DOWN,
                            x, y, me.getMetaState());
                    super.onTouchEvent(translated);
                    translated.recycle();
                    mDroppingEvents = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Counts as a jump only if the squared distance passes the threshold and at least
                // one end lies above the last row.
                if (((mLastX - x) * (mLastX - x) + (mLastY - y) * (mLastY - y) > mJumpThresholdSquare)
                        && (mLastY < mLastRowY || y < mLastRowY))
                {
                    // We got a sudden delta. Insert a fake UP at the last good position.
                    if (!mDroppingEvents) {
                        mDroppingEvents = true;
                        MotionEvent translated = MotionEvent.obtain(me.getEventTime(),
                                me.getEventTime(), MotionEvent.ACTION_UP,
                                mLastX, mLastY, me.getMetaState());
                        super.onTouchEvent(translated);
                        translated.recycle();
                    }
                }
                if (mDroppingEvents) {
                    result = true;
                }
                break;
            default:
                break;
        }
        mLastX = x;
        mLastY = y;
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // The base view only sees events that handleSuddenJump did not consume.
        return handleSuddenJump(me) ? true : super.onTouchEvent(me);
    }

    /**
     * Sets the keyboard on the base view without recomputing the jump thresholds.
     */
    public void setKeyboardLocal(Keyboard k) {
        super.setKeyboard(k);
    }


    private void findKeys()
    {
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        for (int i = 0; i < keys.size(); i++)
        {
            int primaryCode = keys.get(i).codes[0];
            // Keys with a code outside 0 to 255 are skipped, and a later key with the same code
            // replaces an earlier one.
            if (primaryCode >= 0 && primaryCode <= 255)
                mAsciiKeys[primaryCode] = keys.get(i);
        }

    }

    /**
     * Does nothing unless DEBUG_AUTO_PLAY is set; otherwise lowercases the string, resets the
     * index and posts a touch-down message after 10 ms.
     */
    void startPlaying(String s)
    {
        if (DEBUG_AUTO_PLAY)
        {
            mPlaying = true;
            mStringToPlay = s.toLowerCase();
            mStringIndex = 0;
            mHandler2.sendMessageDelayed(mHandler2.obtainMessage(MSG_TOUCH_DOWN), 10);
        }
    }


    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);
    }

}
