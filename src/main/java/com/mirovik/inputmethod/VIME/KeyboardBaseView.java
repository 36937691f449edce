/*
 * Renders an android.inputmethodservice.Keyboard with colours, sizes and icons taken from the
 * skin's styled attributes. Every touch, with padding removed, goes to a PointerTracker, which
 * reports keys and swipes to the OnKeyboardActionListener. The view also owns the key preview
 * popup and the long-press popup keyboard, which is another instance of this view sharing the
 * parent's listener and symbol tables. Settings such as transparency, text size, swipe factor and
 * long-press actions arrive through setters and take effect on the next draw or lookup.
 */
package com.mirovik.inputmethod.VIME;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Draws a Keyboard with the skin's attributes and turns touches into OnKeyboardActionListener
 * calls through a PointerTracker.
 */
public class KeyboardBaseView extends View {

    public interface OnKeyboardActionListener {
        void onPress(int primaryCode);
        void onRelease(int primaryCode);
        void onKey(int primaryCode, int[] keyCodes, int x, int y);
        void onText(CharSequence text);
        void onCancel();
        void swipeLeft();
        void swipeRight();
        void swipeDown();
        void swipeUp();
    }

    /** Key code that KoreanIme.onKeyInternal runs for each action number of KoreanIme.swipeDown. */
    private static final int[] ACTION_CODES = { 0, -124, -103, -106, -104, -117, -116, -115, -127,
            -126, -123, -118, -119, -125, -102, -2, -128, -114, -113 };

    private Keyboard mKeyboard;
    /**
     * Package visible so that onLongPress can hand the listener, the custom keys and the parent to
     * a mini keyboard directly.
     */
    OnKeyboardActionListener mListener;
    CustomKeys mCustomKeys;
    private CustomSyms mCustomSyms;
    private final PointerTracker mTracker = new PointerTracker(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable mKeyBackground;
    private final GradientDrawable mBackground;
    private final int mKeyTextColor;
    private final int mModkeyTextColor;
    private final float mKeyLetterSize;
    private final float mLabelTextSize;
    private float mTextSize;
    private final int mPreviewLayout;
    private final int mPopupLayout;
    private final Drawable mDeleteKey, mShiftKey, mSpaceKey, mMicKey, mCspaceKey, mDoneKey;
    /**
     * Long-press action numbers, used as indexes into ACTION_CODES; they become key codes only
     * when read through LongpressAbc, LongpressSpace and LongpressSym.
     */
    private int mLongpressAbc, mLongpressSpace, mLongpressSym;
    boolean mProximity;
    private boolean mPreviewEnabled;
    private boolean mPreviewDisabled;
    PopupWindow mPreviewPopup;
    private PopupWindow mMiniPopup;
    /** The open mini keyboard, and in a mini keyboard the view that opened it. */
    KeyboardBaseView mMiniKeyboard, mParent;
    /**
     * Fling speed threshold in pixels per second, derived by setFactor.
     */
    int mSwipeThreshold;

    public KeyboardBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeyboardBaseView, defStyle,
                R.style.KeyboardBaseView);
        // mutate gives this view its own drawable state, so setAlpha and setState here leave other
        // users of the same resource unchanged.
        mKeyBackground = a.getDrawable(R.styleable.KeyboardBaseView_keyBackground).mutate();
        mKeyTextColor = a.getColor(R.styleable.KeyboardBaseView_keyTextColor, 0xffffffff);
        // Keys with negative codes use this colour, which defaults to the normal key text colour.
        mModkeyTextColor = a.getColor(R.styleable.KeyboardBaseView_modkeyTextColor, mKeyTextColor);
        mBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                a.getColor(R.styleable.KeyboardBaseView_colorBackgroundTop, 0xff000000),
                a.getColor(R.styleable.KeyboardBaseView_colorBackgroundBottom, 0xff000000) });
        mKeyLetterSize = a.getDimension(R.styleable.KeyboardBaseView_keyLetterSize, 40);
        mLabelTextSize = a.getDimension(R.styleable.KeyboardBaseView_labelTextSize, 28);
        mPreviewLayout = a.getResourceId(R.styleable.KeyboardBaseView_keyPreviewLayout, R.layout.key_preview);
        mPopupLayout = a.getResourceId(R.styleable.KeyboardBaseView_popupLayout, R.layout.keyboard_popup);
        mDeleteKey = a.getDrawable(R.styleable.KeyboardBaseView_deleteKey);
        mShiftKey = a.getDrawable(R.styleable.KeyboardBaseView_shiftKey);
        mSpaceKey = a.getDrawable(R.styleable.KeyboardBaseView_spaceKey);
        mMicKey = a.getDrawable(R.styleable.KeyboardBaseView_micKey);
        mCspaceKey = a.getDrawable(R.styleable.KeyboardBaseView_cspaceKey);
        mDoneKey = a.getDrawable(R.styleable.KeyboardBaseView_doneKey);
        a.recycle();
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Metric 0 sets the default swipe threshold before any preference is applied.
        setFactor(0);
    }

    public void setKeyboard(Keyboard keyboard) {
        mKeyboard = keyboard;
        requestLayout();
        invalidate();
    }

    public Keyboard getKeyboard() {
        return mKeyboard;
    }

    public void setOnKeyboardActionListener(OnKeyboardActionListener listener) {
        mListener = listener;
    }

    public OnKeyboardActionListener getOnKeyboardActionListener() {
        return mListener;
    }

    public void setCustomKeys(CustomKeys customKeys) {
        mCustomKeys = customKeys;
    }

    public void setCustomSyms(CustomSyms customSyms) {
        mCustomSyms = customSyms;
    }

    public boolean setShifted(boolean shifted, boolean onlyLookLock) {
        // Returns false without redrawing when there is no keyboard or when the keyboard reports
        // that its shift state did not change.
        if (mKeyboard == null || !mKeyboard.setShifted(shifted)) return false;
        invalidate();
        return true;
    }

    public boolean isShifted() {
        return mKeyboard != null && mKeyboard.isShifted();
    }

    public void invalidateAllKeys() {
        invalidate();
    }

    public void setProximityCorrectionEnabled(boolean enabled) {
        mProximity = enabled;
    }

    public void setPreviewEnabled(boolean enabled) {
        mPreviewEnabled = enabled;
    }

    /** When true, keys up to space (function keys, tab, enter, space) show no preview. */
    public void setPreviewDisabled(boolean disabled) {
        mPreviewDisabled = disabled;
    }

    /** unit is OpacityPreference's 0..50, shown there as (unit * 9 / 5 + 10) percent. */
    public void setTransparency(int unit) {
        // Examples: unit 0 gives 10 % and alpha 25, unit 25 gives 55 % and alpha 140, and unit 50
        // gives 100 % and alpha 255. Both the background and the key background take this alpha.
        final int alpha = (unit * 9 / 5 + 10) * 255 / 100;
        mBackground.setAlpha(alpha);
        mKeyBackground.setAlpha(alpha);
        invalidate();
    }

    public void setTextSize(int sp) {
        // The size is converted from sp to pixels. A size of 0 leaves onDraw to choose between the
        // skin's letter size and label size.
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics());
        invalidate();
    }

    /**
     * metric is FactorPreference's -200..100 (0 by default): the fling speed threshold is
     * 500 dp/s times (200 - metric) / 200, so from 2x down to 0.5x.
     */
    public void setFactor(int metric) {
        // With density 2, metric 0 gives 1000 px/s, metric 100 gives 500 and metric -200 gives
        // 2000.
        mSwipeThreshold = (int) (500 * getResources().getDisplayMetrics().density * (200 - metric) / 200);
    }

    public void setLongpressAbc(int action) {
        mLongpressAbc = action;
    }

    public void setLongpressSpace(int action) {
        mLongpressSpace = action;
    }

    public void setLongpressSym(int action) {
        mLongpressSym = action;
    }

    /**
     * Each long-press getter maps its stored action number through actionCode.
     */
    public int LongpressAbc() {
        return actionCode(mLongpressAbc);
    }

    public int LongpressSpace() {
        return actionCode(mLongpressSpace);
    }

    public int LongpressSym() {
        return actionCode(mLongpressSym);
    }

    /** As in KoreanIme's swipes, shift (3) runs only on layouts with a shift layer; elsewhere 0. */
    private int actionCode(int action) {
        // The switcher is known only when the listener is a KoreanIme; without it, action 3 is
        // looked up in the table like any other action. Action 0 maps to 0, and a number outside
        // the table's 19 entries throws ArrayIndexOutOfBoundsException.
        final KeyboardSwitcher sip = mListener instanceof KoreanIme
                ? ((KoreanIme) mListener).getSipMgr() : null;
        return action == 3 && sip != null && (sip.isSingleVowelLayout() || sip.isTwelveLayout())
                ? 0 : ACTION_CODES[action];
    }

    public boolean Twel() {
        // True only with a KoreanIme listener whose switcher is on the twelve layout. onDraw uses
        // it to pick the alternate space icon.
        return mListener instanceof KoreanIme && ((KoreanIme) mListener).getSipMgr().isTwelveLayout();
    }

    Key keyAt(int x, int y) {
        // Returns the first key in the keyboard's list whose bounds contain the point, in keyboard
        // coordinates, or null if none does. A keyboard must be set.
        for (Key key : mKeyboard.getKeys()) {
            if (key.isInside(x, y)) return key;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Padding is removed so that the tracker works in key coordinates, and the masked action
        // drops the pointer index.
        mTracker.onTouch(me.getActionMasked(), (int) me.getX() - getPaddingLeft(),
                (int) me.getY() - getPaddingTop(), me.getEventTime());
        // Always returns true, so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mKeyboard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // The width follows the measure spec, with the keyboard's minimum width as the wanted
            // size. The height is the keyboard height plus padding, whatever the spec says.
            setMeasuredDimension(resolveSize(mKeyboard.getMinWidth() + getPaddingLeft()
                    + getPaddingRight(), widthMeasureSpec),
                    mKeyboard.getHeight() + getPaddingTop() + getPaddingBottom());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background fills the whole view, even before a keyboard is set.
        mBackground.setBounds(0, 0, getWidth(), getHeight());
        mBackground.draw(canvas);
        if (mKeyboard == null) return;
        for (Key key : mKeyboard.getKeys()) {
            canvas.save();
            // Each key is drawn at the origin of its own translated canvas, and restore undoes the
            // translation before the next key.
            canvas.translate(key.x + getPaddingLeft(), key.y + getPaddingTop());
            mKeyBackground.setState(key.getCurrentDrawableState());
            mKeyBackground.setBounds(0, 0, key.width, key.height);
            mKeyBackground.draw(canvas);
            // Labels go through CustomSyms.translate, so mCustomSyms must be set before a labelled
            // key is drawn.
            String label = key.label == null ? null : mCustomSyms.translate(key.label.toString());
            Drawable icon = key.icon;
            // Keys with neither a label nor an icon get a skin icon chosen by their first code.
            // Codes not listed draw only the key background.
            if (label == null && icon == null) {
                switch (key.codes[0]) {
                    case -5: icon = mDeleteKey; break;
                    case -1: case -106: icon = mShiftKey; break;
                    case 32: icon = Twel() && mCspaceKey != null ? mCspaceKey : mSpaceKey; break;
                    case -103: icon = mMicKey; break;
                    case 10: icon = mDoneKey; break;
                }
            }
            if (label != null) {
                // Shift upper-cases only labels shorter than three characters: "q" becomes "Q",
                // while a longer word label stays as it is.
                if (mKeyboard.isShifted() && label.length() < 3) label = label.toUpperCase();
                // A user-set size overrides both. Otherwise multi-character labels use the label
                // size (28 px by default) and single characters the letter size (40 px by
                // default).
                mPaint.setTextSize(mTextSize > 0 ? mTextSize
                        : label.length() > 1 ? mLabelTextSize : mKeyLetterSize);
                mPaint.setColor(key.codes[0] < 0 ? mModkeyTextColor : mKeyTextColor);
                canvas.drawText(label, key.width / 2,
                        (key.height - mPaint.ascent() - mPaint.descent()) / 2, mPaint);
            } else if (icon != null) {
                // The icon is capped at the key size and centred. For example, a 48 x 48 icon on a
                // 100 x 60 key gets bounds (26, 6, 74, 54).
                final int w = Math.min(icon.getIntrinsicWidth(), key.width);
                final int h = Math.min(icon.getIntrinsicHeight(), key.height);
                icon.setBounds((key.width - w) / 2, (key.height - h) / 2,
                        (key.width + w) / 2, (key.height + h) / 2);
                icon.draw(canvas);
            }
            canvas.restore();
        }
    }

    /** Shows the key's label above it, or hides the preview for null. */
    void showPreview(Key key) {
        // No preview is shown for null, when previews are off, or for icon-only keys. With
        // mPreviewDisabled there is also none for codes up to 32, which covers 32, 10 and every
        // negative code.
        if (key == null || !mPreviewEnabled || key.label == null
                || (mPreviewDisabled && key.codes[0] <= ' ')) {
            if (mPreviewPopup != null) mPreviewPopup.dismiss();
            return;
        }
        if (mPreviewPopup == null) {
            mPreviewPopup = new PopupWindow(LayoutInflater.from(getContext()).inflate(mPreviewLayout, null));
            // The popup is created once and is not touchable, so it never takes touches away from
            // the keyboard.
            mPreviewPopup.setTouchable(false);
        }
        final TextView text = (TextView) mPreviewPopup.getContentView();
        text.setText(mCustomSyms.translate(key.label.toString()));
        show(mPreviewPopup, key);
    }

    private void show(PopupWindow popup, Key key) {
        final View v = popup.getContentView();
        // Until the popup is shown its view has no parent to give it layout parameters.
        if (v.getLayoutParams() == null) v.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        // measure(0, 0) asks for the content's natural, unconstrained size, and the popup is made
        // at least as wide as the key.
        v.measure(0, 0);
        popup.setWidth(Math.max(v.getMeasuredWidth(), key.width));
        popup.setHeight(v.getMeasuredHeight());
        final int[] loc = new int[2];
        getLocationInWindow(loc);
        final int x = loc[0] + getPaddingLeft() + key.x;
        // The popup sits directly above the key. For example, a view at window y 500 with no
        // padding, key.y 40 and a content height of 80 puts the popup at y 460.
        final int y = loc[1] + getPaddingTop() + key.y - v.getMeasuredHeight();
        // A popup already showing is moved and resized in place; a hidden one is shown only while
        // the view is attached to a window.
        if (popup.isShowing()) {
            popup.update(x, y, popup.getWidth(), popup.getHeight());
        } else if (getWindowToken() != null) {
            popup.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
        }
    }

    /** Opens the key's popup keyboard (popupCharacters or popupKeyboard), if it has one. */
    protected boolean onLongPress(Key key) {
        if (key.popupCharacters == null && key.popupResId == 0) return false;
        // popupCharacters build a keyboard from the template, with unlimited columns and no
        // padding; otherwise the key's own popup keyboard resource is used.
        final int res = key.popupResId != 0 ? key.popupResId : R.xml.kbd_popup_template;
        // Any mini keyboard already open is closed first, so at most one is open at a time.
        dismissPopups();
        mMiniKeyboard = (KeyboardBaseView) LayoutInflater.from(getContext()).inflate(mPopupLayout, null);
        mMiniKeyboard.setKeyboard(key.popupCharacters != null
                ? new Keyboard(getContext(), res, key.popupCharacters, -1, 0)
                : new Keyboard(getContext(), res));
        // The mini keyboard shares the listener and symbol tables, so its keys type and label like
        // the parent's. mParent lets it reach the view that opened it.
        mMiniKeyboard.mParent = this;
        mMiniKeyboard.mListener = mListener;
        mMiniKeyboard.mCustomKeys = mCustomKeys;
        mMiniKeyboard.mCustomSyms = mCustomSyms;
        mMiniPopup = new PopupWindow(mMiniKeyboard);
        show(mMiniPopup, key);
        return true;
    }

    void dismissPopups() {
        // The preview popup is not touched here; closing hides it separately.
        if (mMiniPopup != null) mMiniPopup.dismiss();
        mMiniPopup = null;
        mMiniKeyboard = null;
    }

    /** Closes an open popup keyboard; false if there was none. */
    public boolean handleBack() {
        final boolean open = mMiniKeyboard != null;
        dismissPopups();
        return open;
    }

    public void closing() {
        // Hides the preview and any mini keyboard, then cancels the gesture the tracker has in
        // progress.
        showPreview(null);
        dismissPopups();
        mTracker.cancel();
    }
}
