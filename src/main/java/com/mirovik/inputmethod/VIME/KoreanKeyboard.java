/*
 * Extends the platform Keyboard with four changes: rows can take a height from the settings, the
 * enter key can show the field's action, the language keys name the current language, and shift
 * has a separate caps-lock state. The heights are static and are read only while the layout XML is
 * parsed in the constructor, so setHeight and setLandHeight must be called before a keyboard is
 * built. The enter key's own label and icon are captured at construction so that setImeOptions can
 * restore them later.
 */
package com.mirovik.inputmethod.VIME;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

public class KoreanKeyboard extends Keyboard {
    // Row heights in dip from the settings (0 keeps the layout's own), for keyboards built later.
    private static int sHeight;
    private static int sLandHeight;

    private final Key mEnterKey;
    private CharSequence mEnterLabel;
    private Drawable mEnterIcon;
    private boolean mShiftLocked;

    public KoreanKeyboard(Context context, int xmlLayoutResId, int modeId) {
        super(context, xmlLayoutResId, modeId);
        // Code 10 is newline. A layout without such a key leaves mEnterKey null, and setImeOptions
        // then does nothing.
        mEnterKey = findKey(10);
        if (mEnterKey != null) {
            mEnterLabel = mEnterKey.label;
            mEnterIcon = mEnterKey.icon;
        }
    }

    public static void setHeight(int dip) {
        sHeight = dip;
    }

    public static void setLandHeight(int dip) {
        sLandHeight = dip;
    }

    @Override
    protected Row createRowFromXml(Resources res, XmlResourceParser parser) {
        final Row row = super.createRowFromXml(res, parser);
        // The orientation is read when each row is parsed, so the height stays fixed for the whole
        // life of this keyboard.
        final int dip = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? sLandHeight : sHeight;
        // Converts dip to pixels with rounding. For example, 48 dip at density 1.5 gives (int)(72
        // + 0.5) = 72 px, and 45 dip gives (int)(67.5 + 0.5) = 68 px.
        if (dip > 0) row.defaultHeight = (int) (dip * res.getDisplayMetrics().density + 0.5f);
        return row;
    }

    private Key findKey(int code) {
        for (Key key : getKeys()) {
            // Only the first code is compared, so a multi-code key is found by its primary code;
            // the first match in layout order wins.
            if (key.codes[0] == code) return key;
        }
        return null;
    }

    private void setLabel(int code, CharSequence label) {
        final Key key = findKey(code);
        if (key != null) key.label = label;
    }

    /** Labels enter by the field's action; with none it keeps the layout's own label or icon. */
    void setImeOptions(Resources res, KeyboardSwitcher.Mode mode, int options) {
        if (mEnterKey == null) return;
        int label;
        switch (options & EditorInfo.IME_MASK_ACTION) {
            case EditorInfo.IME_ACTION_GO: label = R.string.label_go_key; break;
            case EditorInfo.IME_ACTION_NEXT: label = R.string.label_next_key; break;
            case EditorInfo.IME_ACTION_DONE: label = R.string.label_done_key; break;
            case EditorInfo.IME_ACTION_SEND: label = R.string.label_send_key; break;
            default:
                // Restores the values captured in the constructor, which undoes an earlier action
                // label.
                mEnterKey.label = mEnterLabel;
                mEnterKey.icon = mEnterIcon;
                return;
        }
        mEnterKey.label = res.getText(label);
        // The icon is cleared so that only the action label remains on the key.
        mEnterKey.icon = null;
    }

    /** The -2 key goes back to the letters of the current language. */
    void setAlphaKeyLabel(Resources res, boolean isKorean) {
        setLabel(-2, res.getText(isKorean ? R.string.label_korean_key : R.string.label_alpha_key));
    }

    /** The -107 key switches to the other language. */
    void setBetaKeyLabel(Resources res, boolean isKorean) {
        setLabel(-107, res.getText(isKorean ? R.string.label_English_key : R.string.label_Beta_key));
    }

    void enableShiftLock() {
        final Key key = findKey(KEYCODE_SHIFT);
        if (key != null) key.sticky = true;
    }

    void setShiftLocked(boolean locked) {
        mShiftLocked = locked;
        final Key key = findKey(KEYCODE_SHIFT);
        // The on flag lights the shift key only while it is locked.
        if (key != null) key.on = locked;
        // Caps lock also shifts the letters.
        if (locked) super.setShifted(true);
    }

    boolean isShiftLocked() {
        return mShiftLocked;
    }

    /** Only caps lock lights the shift key; plain shift shows in the labels. Unshifting unlocks. */
    @Override
    public boolean setShifted(boolean shifted) {
        // Turning shift off always drops the lock, while turning it on keeps the lock as it was.
        if (!shifted) mShiftLocked = false;
        final boolean changed = super.setShifted(shifted);
        // The base setShifted sets the shift key's on flag to the shift state, so the lock is
        // reapplied afterwards to keep the key lit only when locked.
        setShiftLocked(mShiftLocked);
        return changed;
    }
}
