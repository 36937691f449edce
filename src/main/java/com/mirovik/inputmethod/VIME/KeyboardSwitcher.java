/*
 * Chooses which keyboard layout the input method shows and installs it on the keyboard view.
 * Callers set a mode and flags for symbols, Korean, number and sym. getKeyboardId turns those
 * flags, the chosen Korean layout type and the landscape setting into a KeyboardId. getKeyboard
 * then builds a KoreanKeyboard for that id once and caches it until makeKeyboards empties the
 * cache. Shift toggles move between paired ids held in KeyboardId's shiftMap, and onKey runs a
 * small state machine over typed keys after a switch into symbols. setInputView must be called
 * before any mode or toggle call, because those calls write to mInputView.
 */
package com.mirovik.inputmethod.VIME;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.EnumMap;
import java.util.Map;

public class KeyboardSwitcher {
    /**
     * Public aliases of the R.id values that KeyboardId stores as mLayoutId for the text, URL,
     * email and IM key rows.
     */
    public static final int KEYBOARDMODE_NORMAL = R.id.mode_normal;
    public static final int KEYBOARDMODE_URL = R.id.mode_url;
    public static final int KEYBOARDMODE_EMAIL = R.id.mode_email;
    public static final int KEYBOARDMODE_IM = R.id.mode_im;

    /**
     * SYMBOLS is only requested by callers: the public setKeyboardMode turns it into TEXT plus the
     * symbols flag, so mMode never holds it.
     */
    public static enum Mode { TEXT, SYMBOLS, PHONE, URL, EMAIL, IM };
    /**
     * QWERTY is used for English; the others are Korean layout types, matched by name in
     * setKoreanKeyboardType.
     */
    public static enum LayoutType { QWERTY, HANGUL, N2, SKY, SK, EZ, MO };

    /**
     * States for onKey: NONE is idle, BEGIN follows a switch into symbols, and SYMBOL follows the
     * first real key typed there.
     */
    private static final int SYMBOLS_MODE_STATE_NONE = 0;
    private static final int SYMBOLS_MODE_STATE_BEGIN = 1;
    private static final int SYMBOLS_MODE_STATE_SYMBOL = 2;

    KoreanKeyboardView mInputView;

    /**
     * Starts as KOREAN_NORMAL, matching the default of true for mIsKorean.
     */
    private KeyboardId mCurrentId = KeyboardId.KOREAN_NORMAL;
    private Mode mMode;
    private int mImeOptions;
    private int mSymbolsModeState = SYMBOLS_MODE_STATE_NONE;
    /**
     * getKeyboardId checks number first, then sym, then symbols, so when several flags are set the
     * earlier one wins.
     */
    private boolean mIsSymbols;
    private boolean mIsKorean = true;
    private boolean mIsNumber;
    private boolean mIsSym;
    /**
     * Portrait Korean layout type; in landscape getKeyboardId replaces it according to mLandType.
     */
    private LayoutType mKoreanKeyboardType = LayoutType.HANGUL;
    /**
     * Landscape code: 0 gives SKY, 1 gives N2, and any other value gives HANGUL; 2 also swaps
     * QWERTY pages for their landscape variants in convertLayout.
     */
    private int mLandType;
    /**
     * True when the last public setKeyboardMode call asked for SYMBOLS; toggling into symbols then
     * leaves the onKey state at NONE.
     */
    private boolean mPreferSymbols;

    /**
     * Starts at 0, so the first makeKeyboards call with a nonzero width empties the cache.
     */
    private int mLastDisplayWidth;
    KoreanIme mContext;
    /**
     * Holds one built keyboard per id; an entry is reused until makeKeyboards clears the map.
     */
    private final Map<KeyboardId, KoreanKeyboard> mKeyboards;

    KeyboardSwitcher(KoreanIme context) {
        mContext = context;
        mKeyboards = new EnumMap<KeyboardId, KoreanKeyboard>(KeyboardId.class);
    }

    /**
     * Must be called before setKeyboardMode, toggleShift or any toggle, since each of them calls
     * methods on mInputView.
     */
    void setInputView(KoreanKeyboardView view) {
        mInputView = view;
    }

    /**
     * forceCreate always empties the cache. Otherwise the cache is emptied only when the width
     * changes: with a last width of 720 and a new width of 1280, 1280 is recorded and the cache is
     * cleared, and a later call at 1280 returns early.
     */
    void makeKeyboards(boolean forceCreate) {
        if (forceCreate) mKeyboards.clear();
        // Cached keyboards are dropped when the display width changes.
        final int displayWidth = mContext.getMaxWidth();
        if (displayWidth == mLastDisplayWidth) return;
        mLastDisplayWidth = displayWidth;
        // Skips a second clear when forceCreate has already emptied the map.
        if (!forceCreate) mKeyboards.clear();
    }

    /**
     * Public entry point for a new input field: resets the onKey state and keeps the current
     * language, number and sym flags.
     */
    void setKeyboardMode(Mode mode, int imeOptions) {
        Mode keyboardMode = mode;
        mSymbolsModeState = SYMBOLS_MODE_STATE_NONE;
        mPreferSymbols = mode == Mode.SYMBOLS;
        if (mode == Mode.SYMBOLS) {
            // The symbols flag makes getKeyboardId return SYMBOLS before its search, while mMode
            // stays TEXT, so toggling symbols off later lands on the text layout.
            keyboardMode = Mode.TEXT;
        }

        setKeyboardMode(keyboardMode, imeOptions, mPreferSymbols, mIsKorean, mIsNumber, mIsSym);
    }

    /**
     * Stores every flag before resolving the id, so later toggles and getters start from this
     * state.
     */
    private void setKeyboardMode(Mode mode, int imeOptions, boolean isSymbols,
                                 boolean isKorean, boolean isNumber, boolean isSym) {
        mMode = mode;
        mImeOptions = imeOptions;
        mIsSymbols = isSymbols;
        mIsKorean = isKorean;
        mIsNumber = isNumber;
        mIsSym = isSym;
        final KeyboardId id = getKeyboardId(mode, imeOptions, isSymbols, isKorean, isNumber, isSym);
        KoreanKeyboard keyboard = getKeyboard(id);

        // A phone keyboard is also registered with the view as its phone keyboard, and key preview
        // is turned off.
        if (mode == Mode.PHONE) {
            mInputView.setPhoneKeyboard(keyboard);
            mInputView.setPreviewEnabled(false);
        }

        mCurrentId = id;
        mInputView.setKeyboard(keyboard);
        // The installed keyboard always starts unshifted, even a cached one that toggleShift left
        // shifted earlier.
        keyboard.setShifted(false);
        keyboard.setShiftLocked(keyboard.isShiftLocked());
        // Runs after setKeyboard and reads the stored mMode, which is never SYMBOLS.
        keyboard.setImeOptions(mContext.getResources(), mMode, imeOptions);
    }

    /**
     * The context flags are read only when a keyboard is first built. For example, an arrow
     * setting switched on after KOREAN_NORMAL was built keeps the plain layout until makeKeyboards
     * clears the cache.
     */
    private KoreanKeyboard getKeyboard(KeyboardId id) {
        if (!mKeyboards.containsKey(id)) {
            final KoreanKeyboard keyboard = new KoreanKeyboard(
                    mContext, convertLayout(id.mXml, mContext.getFlagIsEnableArrow(), mContext.getFlagIsArrange()), convertLayoutId(id.mLayoutId, mContext.getFlagIsHidePeriod(), mContext.getFlagIsHideVoice()));

            // Only the QWERTY and Korean text-row ids set this flag; the symbols, phone, number
            // and sym ids do not.
            if (id.mEnableShiftLock) keyboard.enableShiftLock();
            mKeyboards.put(id, keyboard);
        }
        return mKeyboards.get(id);
    }

    /**
     * Resolves the id in order of priority. For example, with isNumber and isSymbols both true,
     * the result is NUMBER.
     */
    private KeyboardId getKeyboardId(Mode mode, int imeOptions, boolean isSymbols,
                                     boolean isKorean, boolean isNumber, boolean isSym) {
        if (isNumber) {
            return KeyboardId.NUMBER;
        }
        if (isSym) {
            return KeyboardId.SYM;
        }
        if (isSymbols) {
            // In phone mode the symbols flag selects the phone symbols page rather than the
            // general one.
            return mode == Mode.PHONE ? KeyboardId.PHONE_SYMBOLS : KeyboardId.SYMBOLS;
        }

        KeyboardSwitcher.LayoutType type;
        if (isKorean) {
            type = mKoreanKeyboardType;
            // In landscape, mKoreanKeyboardType is ignored: type SK with mLandType 1 becomes N2,
            // so the search finds a KOREAN_N2 id for the mode.
            if (mContext.isLandscapeMode()) {
                switch (mLandType) {
                    case 0:
                        type = LayoutType.SKY;
                        break;

                    case 1:
                        type = LayoutType.N2;
                        break;

                    default:
                        type = LayoutType.HANGUL;
                        break;
                }
            }
        } else {
            // English is QWERTY in both orientations; the landscape English variant is applied
            // later, in convertLayout.
            type = LayoutType.QWERTY;
        }
        // Find a keyboard that has the requested mode and layout type.
        for (KeyboardId id : KeyboardId.values()) {
            // A null type matches any layout type.
            if (id.mMode == mode && (id.mType == null || id.mType == type)) {
                // Returns the first match in declaration order. Shifted ids carry a null mode and
                // are never returned here. Mode URL with type SKY gives KOREAN_SKY_URL, and mode
                // PHONE matches PHONE through its null type whatever the type is.
                return id;
            }
        }
        return null;
    }

    Mode getKeyboardMode() {
        return mMode;
    }

    /**
     * True only for QWERTY ids. Every other id is either Korean or has mLayoutId 0, and mLayoutId
     * always holds the raw R.id value that convertLayoutId never rewrites.
     */
    boolean isAlphabetMode() {
        KeyboardId id = mCurrentId;
        return !id.isKorean()
                && (id.mLayoutId == R.id.mode_normal ||
                        id.mLayoutId == R.id.mode_url ||
                                id.mLayoutId == R.id.mode_email ||
                                        id.mLayoutId == R.id.mode_im);
    }

    /* package */ void toggleShift() {
        // On the symbols page, shift moves to SYMBOLS_SHIFT and marks both symbols keyboards
        // shifted; the next branch reverses this.
        if (mCurrentId.equals(KeyboardId.SYMBOLS)) {
            KoreanKeyboard oldKeyboard = getKeyboard(KeyboardId.SYMBOLS);
            KoreanKeyboard symbolsShiftedKeyboard = getKeyboard(KeyboardId.SYMBOLS_SHIFT);
            oldKeyboard.setShifted(true);
            mCurrentId = KeyboardId.SYMBOLS_SHIFT;
            mInputView.setKeyboard(symbolsShiftedKeyboard);
            symbolsShiftedKeyboard.setShifted(true);
            symbolsShiftedKeyboard.setImeOptions(mContext.getResources(), mMode, mImeOptions);
        } else if (mCurrentId.equals(KeyboardId.SYMBOLS_SHIFT)) {
            // Leaving the shifted symbols page clears shift on both keyboards and reapplies the
            // ime options to the plain page.
            KoreanKeyboard oldKeyboard = getKeyboard(KeyboardId.SYMBOLS);
            KoreanKeyboard symbolsShiftedKeyboard = getKeyboard(KeyboardId.SYMBOLS_SHIFT);
            symbolsShiftedKeyboard.setShifted(false);
            mCurrentId = KeyboardId.SYMBOLS;
            mInputView.setKeyboard(getKeyboard(KeyboardId.SYMBOLS));
            oldKeyboard.setShifted(false);
            oldKeyboard.setImeOptions(mContext.getResources(), mMode, mImeOptions);
        } else if (mCurrentId.isKorean()) {
            // A Korean id swaps to its partner from shiftMap, and both keyboards take the new
            // state: from KOREAN_SKY_URL, isShifted is false, so the view gets
            // KOREAN_SKY_SHIFT_URL and both keyboards become shifted. getKoreanShiftToggled throws
            // IllegalStateException for a Korean id that no ShiftPair lists. QWERTY, NUMBER, SYM
            // and PHONE ids leave all three branches unchanged.
            final boolean isShifted = mCurrentId.isKoreanShifted();
            final KeyboardId nextId = mCurrentId.getKoreanShiftToggled();
            final KoreanKeyboard oldKeyboard = getKeyboard(mCurrentId);
            final KoreanKeyboard nextKeyboard = getKeyboard(nextId);
            oldKeyboard.setShifted(!isShifted);
            mCurrentId = nextId;
            mInputView.setKeyboard(nextKeyboard);
            nextKeyboard.setShifted(!isShifted);
            nextKeyboard.setImeOptions(mContext.getResources(), mMode, mImeOptions);
        }
    }

    // Leaves the shifted Korean layout, if it is active
    void resetKoreanShift() {
        // The guard keeps non-Korean ids such as SYMBOLS out of toggleShift, which would otherwise
        // shift the symbols page.
        if (!mCurrentId.isKorean()) return;
        if (!mCurrentId.isKoreanShifted()) return;
        toggleShift();
    }

    // Maps a base layout to its arrow and arrangement variants
    int convertLayout(int layout, boolean arrows, int arrange) {
        // arrow
        if (arrows) {
            // With arrange 0, every listed layout maps to its own arrow variant.
            if (arrange == 0) {
                if (layout == R.xml.kbd_qwerty) { layout = R.xml.kbd_qwerty_arrow; }
                else if (layout == R.xml.kbd_hangul) { layout = R.xml.kbd_hangul_arrow; }
                else if (layout == R.xml.kbd_hangul_n2) { layout = R.xml.kbd_hangul_n2_arrow; }
                else if (layout == R.xml.kbd_hangul_shift) { layout = R.xml.kbd_hangul_shift_arrow; }
                else if (layout == R.xml.kbd_phone) { layout = R.xml.kbd_phone_arrow; }
                else if (layout == R.xml.kbd_phone_symbols) { layout = R.xml.kbd_phone_symbols_arrow; }
                else if (layout == R.xml.kbd_symbols) { layout = R.xml.kbd_symbols_arrow; }
                else if (layout == R.xml.kbd_symbols_shift) { layout = R.xml.kbd_symbols_shift_arrow; }
                else if (layout == R.xml.kbd_hangul_sky) { layout = R.xml.kbd_hangul_sky_arrow; }
                else if (layout == R.xml.kbd_hangul_sky_shift) { layout = R.xml.kbd_hangul_sky_shift_arrow; }

                else if (layout == R.xml.kbd_hangul_sk) { layout = R.xml.kbd_hangul_sk_arrow; }
                else if (layout == R.xml.kbd_hangul_sk_shift) { layout = R.xml.kbd_hangul_sk_shift_arrow; }
                else if (layout == R.xml.kbd_hangul_ez) { layout = R.xml.kbd_hangul_ez_arrow; }
                else if (layout == R.xml.kbd_hangul_ez_shift) { layout = R.xml.kbd_hangul_ez_shift_arrow; }

                else if (layout == R.xml.kbd_number  ) { layout = R.xml.kbd_number_arrow; }
                else if (layout == R.xml.kbd_sym  ) { layout = R.xml.kbd_sym_arrow; }

                else if (layout == R.xml.kbd_hangul_mo) { layout = R.xml.kbd_hangul_mo_arrow; }
                else if (layout == R.xml.kbd_hangul_mo_shift) { layout = R.xml.kbd_hangul_mo_shift_arrow; }
            } else {
                // With a nonzero arrange, the HANGUL, SK, EZ and MO pages and their shifted pages
                // take 10-key arrow variants, while N2, SKY and non-Korean pages keep their plain
                // arrow variant. For example, kbd_hangul_sk with arrows and arrange 1 becomes
                // kbd_hangul_10key_an_arrow.
                if (layout == R.xml.kbd_qwerty) { layout = R.xml.kbd_qwerty_arrow; }
                else if (layout == R.xml.kbd_hangul) { layout = R.xml.kbd_hangul_10key_arrow; }
                else if (layout == R.xml.kbd_hangul_n2) { layout = R.xml.kbd_hangul_n2_arrow; }
                else if (layout == R.xml.kbd_hangul_shift) { layout = R.xml.kbd_hangul_10key_shift_arrow; }
                else if (layout == R.xml.kbd_phone) { layout = R.xml.kbd_phone_arrow; }
                else if (layout == R.xml.kbd_phone_symbols) { layout = R.xml.kbd_phone_symbols_arrow; }
                else if (layout == R.xml.kbd_symbols) { layout = R.xml.kbd_symbols_arrow; }
                else if (layout == R.xml.kbd_symbols_shift) { layout = R.xml.kbd_symbols_shift_arrow; }
                else if (layout == R.xml.kbd_hangul_sky) { layout = R.xml.kbd_hangul_sky_arrow; }
                else if (layout == R.xml.kbd_hangul_sky_shift) { layout = R.xml.kbd_hangul_sky_shift_arrow; }

                else if (layout == R.xml.kbd_hangul_sk) { layout = R.xml.kbd_hangul_10key_an_arrow; }
                else if (layout == R.xml.kbd_hangul_sk_shift) { layout = R.xml.kbd_hangul_10key_an_shift_arrow; }
                else if (layout == R.xml.kbd_hangul_ez) { layout = R.xml.kbd_hangul_10key_ez_arrow; }
                else if (layout == R.xml.kbd_hangul_ez_shift) { layout = R.xml.kbd_hangul_10key_ez_shift_arrow; }

                else if (layout == R.xml.kbd_number  ) { layout = R.xml.kbd_number_arrow; }
                else if (layout == R.xml.kbd_sym  ) { layout = R.xml.kbd_sym_arrow; }

                else if (layout == R.xml.kbd_hangul_mo) { layout = R.xml.kbd_hangul_10key_mo_arrow; }
                else if (layout == R.xml.kbd_hangul_mo_shift) { layout = R.xml.kbd_hangul_10key_mo_shift_arrow; }
            }
        }
        else if (arrange != 0) {
            // Without arrows, only HANGUL, SK, EZ and MO pages change, to 10-key variants; with
            // arrange 0 nothing changes here.
            if (layout == R.xml.kbd_hangul) { layout = R.xml.kbd_hangul_10key; }
            else if (layout == R.xml.kbd_hangul_shift) { layout = R.xml.kbd_hangul_10key_shift; }

            else if (layout == R.xml.kbd_hangul_sk) { layout = R.xml.kbd_hangul_10key_an; }
            else if (layout == R.xml.kbd_hangul_sk_shift) { layout = R.xml.kbd_hangul_10key_an_shift; }
            else if (layout == R.xml.kbd_hangul_ez) { layout = R.xml.kbd_hangul_10key_ez; }
            else if (layout == R.xml.kbd_hangul_ez_shift) { layout = R.xml.kbd_hangul_10key_ez_shift; }

            else if (layout == R.xml.kbd_hangul_mo) { layout = R.xml.kbd_hangul_10key_mo; }
            else if (layout == R.xml.kbd_hangul_mo_shift) { layout = R.xml.kbd_hangul_10key_mo_shift; }
        }
        // English landscape layout
        if (mLandType == 2 && mContext.isLandscapeMode()) {
            // Runs after the arrow mapping, so it also catches the arrow QWERTY page: with
            // mLandType 2 in landscape, kbd_qwerty_arrow becomes kbd_qwerty_en_land_arrow.
            if (layout == R.xml.kbd_qwerty) {
                layout = R.xml.kbd_qwerty_en_land;
            } else if (layout == R.xml.kbd_qwerty_arrow) {
                layout = R.xml.kbd_qwerty_en_land_arrow;
            }
        }
        // Any layout not listed above is returned unchanged.
        return layout;
    }

    // Picks the key row variant for the period and voice settings
    int convertLayoutId(int id, boolean hidePeriod, boolean hideSpeech) {
        // IM shares the normal rows whenever anything is hidden. URL and email have no period-only
        // variant, so they change only when speech is hidden.
        if (hidePeriod) {
            if (hideSpeech) {
                if (id == R.id.mode_normal) { id = R.id.mode_normal_no_period_voice; }
                else if (id == R.id.mode_im) { id = R.id.mode_normal_no_period_voice; }
                else if (id == R.id.mode_url) { id = R.id.mode_url_no_voice; }
                else if (id == R.id.mode_email) { id = R.id.mode_email_no_voice; }
            } else {
                if (id == R.id.mode_normal) { id = R.id.mode_normal_no_period; }
                else if (id == R.id.mode_im) { id = R.id.mode_normal_no_period; }
            }
        } else {
            if (hideSpeech) {
                // Speech hidden alone: for example, mode_im becomes mode_normal_no_voice and
                // mode_url becomes mode_url_no_voice.
                if (id == R.id.mode_normal) { id = R.id.mode_normal_no_voice; }
                else if (id == R.id.mode_im) { id = R.id.mode_normal_no_voice; }
                else if (id == R.id.mode_url) { id = R.id.mode_url_no_voice; }
                else if (id == R.id.mode_email) { id = R.id.mode_email_no_voice; }
            }
        }
        // Ids not listed, including the 0 held by the symbols, phone, number and sym ids, pass
        // through unchanged.
        return id;
    }

    /**
     * Flips between the symbols page and the current text layout, clearing number and sym but
     * keeping mode and language.
     */
    void toggleSymbols() {
        final KoreanKeyboard symbolsKeyboard = getKeyboard(KeyboardId.SYMBOLS);
        final KoreanKeyboard symbolsShiftedKeyboard = getKeyboard(KeyboardId.SYMBOLS_SHIFT);
        Resources res = mContext.getResources();

        // Both symbols pages are relabelled from the current mIsKorean before the switch.
        symbolsKeyboard.setAlphaKeyLabel(res, mIsKorean);
        symbolsKeyboard.setBetaKeyLabel(res, mIsKorean);
        symbolsShiftedKeyboard.setAlphaKeyLabel(res, mIsKorean);
        symbolsShiftedKeyboard.setBetaKeyLabel(res, mIsKorean);

        setKeyboardMode(mMode, mImeOptions, !mIsSymbols, mIsKorean, false, false);

        // mIsSymbols now holds the new value. Entering symbols starts the BEGIN state unless the
        // field asked for SYMBOLS; leaving symbols resets the state to NONE.
        if (mIsSymbols && !mPreferSymbols)
            mSymbolsModeState = SYMBOLS_MODE_STATE_BEGIN;
        else
            mSymbolsModeState = SYMBOLS_MODE_STATE_NONE;
    }

    /**
     * Like toggleSymbols, but it also flips the language and relabels only the beta keys. From
     * Korean text it goes to symbols with mIsKorean false, and a second call returns to Korean
     * text.
     */
    void toggleSymbolsII() {
        final KoreanKeyboard symbolsKeyboard = getKeyboard(KeyboardId.SYMBOLS);
        final KoreanKeyboard symbolsShiftedKeyboard = getKeyboard(KeyboardId.SYMBOLS_SHIFT);

        // Labels are set from the language held before the flip.
        symbolsKeyboard.setBetaKeyLabel(mContext.getResources(), mIsKorean);
        symbolsShiftedKeyboard.setBetaKeyLabel(mContext.getResources(), mIsKorean);

        setKeyboardMode(mMode, mImeOptions, !mIsSymbols, !mIsKorean, false, false);

        if (mIsSymbols && !mPreferSymbols)
            mSymbolsModeState = SYMBOLS_MODE_STATE_BEGIN;
        else
            mSymbolsModeState = SYMBOLS_MODE_STATE_NONE;
    }

    /**
     * Switching language always drops the symbols, number and sym pages.
     */
    void toggleKorean() {
        setKeyboardMode(mMode, mImeOptions, false, !mIsKorean, false, false);
    }

    /**
     * Keeps the symbols flag, so turning number off returns to the symbols page if that flag is
     * set; sym is cleared.
     */
    void toggleNumber() {
        setKeyboardMode(mMode, mImeOptions, mIsSymbols, mIsKorean, !mIsNumber, false);
    }

    /**
     * Turning sym on clears number, because getKeyboardId would otherwise pick NUMBER first.
     */
    void toggleSym() {
        setKeyboardMode(mMode, mImeOptions, mIsSymbols, mIsKorean, false, !mIsSym);
    }

    /**
     * toggleNumber already clears sym, so when both flags are set only the first toggle runs.
     */
    void setDefault() {
        if (mIsNumber)
            toggleNumber();
        if (mIsSym)
            toggleSym();
    }

    void setEnglish() {
        if (mIsKorean)
            toggleKorean();
    }

    void setKorean() {
        if (!mIsKorean)
            toggleKorean();
    }

    /**
     * Trace: after toggleSymbols sets BEGIN, typing '#' moves to SYMBOL, and a following space
     * returns true.
     */
    boolean onKey(int primaryCode) {
        switch (mSymbolsModeState) {
            case SYMBOLS_MODE_STATE_BEGIN:
                // Space, newline and codes of 0 or below do not advance the state.
                if (primaryCode != ' ' && primaryCode != '\n' && primaryCode > 0)
                    mSymbolsModeState = SYMBOLS_MODE_STATE_SYMBOL;
                break;

            case SYMBOLS_MODE_STATE_SYMBOL:
                // The state stays SYMBOL here; only setKeyboardMode and the two symbol toggles
                // reset it, so each later space or newline also returns true.
                if (primaryCode == '\n' || primaryCode == ' ')
                    return true;
                break;
        }
        return false;
    }

    void setKoreanKeyboardType(String keyboard) {
        // Matching ignores case; valueOf throws IllegalArgumentException for an unknown name, and
        // a null argument throws NullPointerException.
        mKoreanKeyboardType = LayoutType.valueOf(keyboard.toUpperCase());
    }

    /**
     * The value is not range-checked: anything but 0 or 1 behaves as HANGUL in getKeyboardId.
     */
    void setLandKoreanKeyboardType(int keyboard) {
        mLandType = keyboard;
    }

    // Korean portrait layout of the HANGUL, SK or MO type
	boolean isCs() {
        // Unlike isTwelve, EZ is excluded and the language must be Korean.
        return mIsKorean &&
                (!mContext.isLandscapeMode()) &&
                (mKoreanKeyboardType == LayoutType.HANGUL ||
                        mKoreanKeyboardType == LayoutType.SK ||
                        mKoreanKeyboardType == LayoutType.MO
                );
    }

    /**
     * In landscape the active type comes from mLandType, so the result is true unless mLandType is
     * 0. In portrait it is true only for N2 or QWERTY, since SKY, HANGUL, SK, EZ and MO each
     * require landscape.
     */
    boolean isSingleVowelLayout() {
        return mIsKorean &&
                (!( mLandType == 0 && mContext.isLandscapeMode())) &&
                (mKoreanKeyboardType == LayoutType.SKY
                        ? mContext.isLandscapeMode()
                        : (mKoreanKeyboardType != LayoutType.HANGUL ||
                        mContext.isLandscapeMode()) && (mKoreanKeyboardType != LayoutType.SK ||
                        mContext.isLandscapeMode()) && (mKoreanKeyboardType != LayoutType.EZ ||
                        mContext.isLandscapeMode()) && (mKoreanKeyboardType != LayoutType.MO ||
                        mContext.isLandscapeMode())
                );
    }

    boolean isSkyLayout() {
        // True for English whatever mKoreanKeyboardType holds.
        return (!mIsKorean) || (mKoreanKeyboardType == LayoutType.SKY);
    }

    /**
     * Ignores the language and the current page; it looks only at orientation and the portrait
     * type.
     */
    boolean isTwelve() {
        return (!mContext.isLandscapeMode()) &&
                (mKoreanKeyboardType == LayoutType.HANGUL ||
                        mKoreanKeyboardType == LayoutType.SK ||
                        mKoreanKeyboardType == LayoutType.EZ ||
                        mKoreanKeyboardType == LayoutType.MO
                );
    }

    boolean isTwelveLayout() {

        // Also true on the NUMBER or SYM page in any language and orientation.
        if ((mIsKorean &&
                (!mContext.isLandscapeMode()) &&
                (mKoreanKeyboardType == LayoutType.HANGUL ||
                        mKoreanKeyboardType == LayoutType.SK ||
                        mKoreanKeyboardType == LayoutType.EZ ||
                        mKoreanKeyboardType == LayoutType.MO
                )) ||
                (mCurrentId == KeyboardId.NUMBER) || (mCurrentId == KeyboardId.SYM) ) {
            // The symbols pages are excluded even when the Korean condition holds.
            if (mCurrentId == KeyboardId.SYMBOLS || mCurrentId == KeyboardId.SYMBOLS_SHIFT) {
                return false;
            }
            return true;
        }
        return false;
    }

    int kbdLayout() {
        // Codes 0, 1 and 2 line up with the mLandType codes for SKY, N2 and HANGUL; QWERTY and MO
        // both give 5.
        switch (mKoreanKeyboardType) {
            case SKY:
                return 0;
            case N2:
                return 1;
            case HANGUL:
                return 2;
            case EZ:
                return 3;
            case SK:
                return 4;
            default:
                return 5;
        }
    }

    public boolean isLandscapeMode() {
        // Reads the orientation from the resources configuration directly, whereas the rest of the
        // class asks mContext.isLandscapeMode().
        Configuration c = mContext.getResources().getConfiguration();
        return c.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Each constant pairs a layout resource with a key-row id, a shift-lock flag, and the type and
     * mode that getKeyboardId searches by. Declaration order is the search order.
     */
    private static enum KeyboardId {
        // Beginning of qwerty
        // Alphabet keyboard
        QWERTY_NORMAL(R.xml.kbd_qwerty, R.id.mode_normal, true, LayoutType.QWERTY, Mode.TEXT),
        QWERTY_URL(R.xml.kbd_qwerty, R.id.mode_url, true, LayoutType.QWERTY, Mode.URL),
        QWERTY_EMAIL(R.xml.kbd_qwerty, R.id.mode_email, true, LayoutType.QWERTY, Mode.EMAIL),
        QWERTY_IM(R.xml.kbd_qwerty, R.id.mode_im, true, LayoutType.QWERTY, Mode.IM),
        // end of qwerty

        // Korean keyboard begin
        // 캔보드를 편하게 사용하기 위해서 순서를 바꾸지 말 것!!!!
        // Korean keyboard
        KOREAN_NORMAL(R.xml.kbd_hangul, R.id.mode_normal, true, LayoutType.HANGUL, Mode.TEXT),
        KOREAN_URL(R.xml.kbd_hangul, R.id.mode_url, true, LayoutType.HANGUL, Mode.URL),
        KOREAN_EMAIL(R.xml.kbd_hangul, R.id.mode_email, true, LayoutType.HANGUL, Mode.EMAIL),
        KOREAN_IM(R.xml.kbd_hangul, R.id.mode_im, true, LayoutType.HANGUL, Mode.IM),

        // Korean Shifted keyboard
        KOREAN_SHIFT_NORMAL(R.xml.kbd_hangul_shift, R.id.mode_normal, true, null, null),
        KOREAN_SHIFT_URL(R.xml.kbd_hangul_shift, R.id.mode_url, true, null, null),
        KOREAN_SHIFT_EMAIL(R.xml.kbd_hangul_shift, R.id.mode_email, true, null, null),
        KOREAN_SHIFT_IM(R.xml.kbd_hangul_shift, R.id.mode_im, true, null, null),

        // Korean N2 keyboard
        KOREAN_N2_NORMAL(R.xml.kbd_hangul_n2, R.id.mode_normal, true, LayoutType.N2, Mode.TEXT),
        KOREAN_N2_URL(R.xml.kbd_hangul_n2, R.id.mode_url, true, LayoutType.N2, Mode.URL),
        KOREAN_N2_EMAIL(R.xml.kbd_hangul_n2, R.id.mode_email, true, LayoutType.N2, Mode.EMAIL),
        KOREAN_N2_IM(R.xml.kbd_hangul_n2, R.id.mode_im, true, LayoutType.N2, Mode.IM),
        // end of Korean keyboard

        // Symbols keyboard
        SYMBOLS(R.xml.kbd_symbols, 0, false, null, Mode.SYMBOLS),
        /**
         * SYMBOLS_SHIFT and PHONE_SYMBOLS carry a null mode: they are reached only through
         * toggleShift or the symbols flag.
         */
        SYMBOLS_SHIFT(R.xml.kbd_symbols_shift, 0, false, null, null),
        PHONE(R.xml.kbd_phone, 0, false, null, Mode.PHONE),
        PHONE_SYMBOLS(R.xml.kbd_phone_symbols, 0, false, null, null),

        // Korean Sky keyboard
        KOREAN_SKY_NORMAL(R.xml.kbd_hangul_sky, R.id.mode_normal, true, LayoutType.SKY, Mode.TEXT),
        KOREAN_SKY_URL(R.xml.kbd_hangul_sky, R.id.mode_url, true, LayoutType.SKY, Mode.URL),
        KOREAN_SKY_EMAIL(R.xml.kbd_hangul_sky, R.id.mode_email, true, LayoutType.SKY, Mode.EMAIL),
        KOREAN_SKY_IM(R.xml.kbd_hangul_sky, R.id.mode_im, true, LayoutType.SKY, Mode.IM),

        // Korean Sky Shifted keyboard
        KOREAN_SKY_SHIFT_NORMAL(R.xml.kbd_hangul_sky_shift, R.id.mode_normal, true, null, null),
        KOREAN_SKY_SHIFT_URL(R.xml.kbd_hangul_sky_shift, R.id.mode_url, true, null, null),
        KOREAN_SKY_SHIFT_EMAIL(R.xml.kbd_hangul_sky_shift, R.id.mode_email, true, null, null),
        KOREAN_SKY_SHIFT_IM(R.xml.kbd_hangul_sky_shift, R.id.mode_im, true, null, null),

        // Korean SK keyboard
        KOREAN_SK_NORMAL(R.xml.kbd_hangul_sk, R.id.mode_normal, true, LayoutType.SK, Mode.TEXT),
        KOREAN_SK_URL(R.xml.kbd_hangul_sk, R.id.mode_url, true, LayoutType.SK, Mode.URL),
        KOREAN_SK_EMAIL(R.xml.kbd_hangul_sk, R.id.mode_email, true, LayoutType.SK, Mode.EMAIL),
        KOREAN_SK_IM(R.xml.kbd_hangul_sk, R.id.mode_im, true, LayoutType.SK, Mode.IM),

        // Korean Sk Shifted keyboard
        KOREAN_SK_SHIFT_NORMAL(R.xml.kbd_hangul_sk_shift, R.id.mode_normal, true, null, null),
        KOREAN_SK_SHIFT_URL(R.xml.kbd_hangul_sk_shift, R.id.mode_url, true, null, null),
        KOREAN_SK_SHIFT_EMAIL(R.xml.kbd_hangul_sk_shift, R.id.mode_email, true, null, null),
        KOREAN_SK_SHIFT_IM(R.xml.kbd_hangul_sk_shift, R.id.mode_im, true, null, null),

        // Korean EZ keyboard
        KOREAN_EZ_NORMAL(R.xml.kbd_hangul_ez, R.id.mode_normal, true, LayoutType.EZ, Mode.TEXT),
        KOREAN_EZ_URL(R.xml.kbd_hangul_ez, R.id.mode_url, true, LayoutType.EZ, Mode.URL),
        KOREAN_EZ_EMAIL(R.xml.kbd_hangul_ez, R.id.mode_email, true, LayoutType.EZ, Mode.EMAIL),
        KOREAN_EZ_IM(R.xml.kbd_hangul_ez, R.id.mode_im, true, LayoutType.EZ, Mode.IM),

        // Korean EZ Shifted keyboard
        KOREAN_EZ_SHIFT_NORMAL(R.xml.kbd_hangul_ez_shift, R.id.mode_normal, true, null, null),
        KOREAN_EZ_SHIFT_URL(R.xml.kbd_hangul_ez_shift, R.id.mode_url, true, null, null),
        KOREAN_EZ_SHIFT_EMAIL(R.xml.kbd_hangul_ez_shift, R.id.mode_email, true, null, null),
        KOREAN_EZ_SHIFT_IM(R.xml.kbd_hangul_ez_shift, R.id.mode_im, true, null, null),

        // Number keyboard
        NUMBER(R.xml.kbd_number, 0, false, null, null),

        // Sym keyboard
        SYM(R.xml.kbd_sym, 0, false, null, null),

        // Korean mo keyboard
        KOREAN_MO_NORMAL(R.xml.kbd_hangul_mo, R.id.mode_normal, true, LayoutType.MO, Mode.TEXT),
        KOREAN_MO_URL(R.xml.kbd_hangul_mo, R.id.mode_url, true, LayoutType.MO, Mode.URL),
        KOREAN_MO_EMAIL(R.xml.kbd_hangul_mo, R.id.mode_email, true, LayoutType.MO, Mode.EMAIL),
        KOREAN_MO_IM(R.xml.kbd_hangul_mo, R.id.mode_im, true, LayoutType.MO, Mode.IM),

        // Korean Mo Shifted keyboard
        KOREAN_MO_SHIFT_NORMAL(R.xml.kbd_hangul_mo_shift, R.id.mode_normal, true, null, null),
        KOREAN_MO_SHIFT_URL(R.xml.kbd_hangul_mo_shift, R.id.mode_url, true, null, null),
        KOREAN_MO_SHIFT_EMAIL(R.xml.kbd_hangul_mo_shift, R.id.mode_email, true, null, null),
        KOREAN_MO_SHIFT_IM(R.xml.kbd_hangul_mo_shift, R.id.mode_im, true, null, null);

        // keyboard layout
        private final int mXml;
        /**
         * 0 for pages without text rows, which makes isAlphabetMode false for them.
         */
        private final int mLayoutId;
        private final boolean mEnableShiftLock;
        /**
         * A null type matches any type in the getKeyboardId search.
         */
        private final LayoutType mType;
        /**
         * A null mode means the getKeyboardId search never returns the id.
         */
        private final Mode mMode;
        KoreanIme mContext;

        // This maps each keyboard tag to its corresponding shifted keyboard tag.
        private static final Map<KeyboardId, KeyboardId> shiftMap =
                new EnumMap<KeyboardId, KeyboardId>(KeyboardId.class);

        static {
            // The constants are built before this block runs, because they come first, so
            // ShiftPair can refer to them. Each pair is stored both ways, so toggling works in
            // either direction.
            for (ShiftPair shiftPair : ShiftPair.values()) {
                shiftMap.put(shiftPair.id1, shiftPair.id2);
                shiftMap.put(shiftPair.id2, shiftPair.id1);
            }
        }

        private KeyboardId(int xmlLayoutResId, int layoutId, boolean enableShiftLock, LayoutType type, Mode mode) {
            this.mXml = xmlLayoutResId;
            this.mLayoutId = layoutId;
            this.mEnableShiftLock = enableShiftLock;
            this.mType = type;
            this.mMode = mode;
        }

        /**
         * Returns the partner of a paired id; any id without a ShiftPair entry throws
         * IllegalStateException.
         */
        public KeyboardId getKoreanShiftToggled() {
            final KeyboardId nextId = shiftMap.get(this);
            if (nextId == null) {
                throw new IllegalStateException("Can't use getKoreanShiftToggled() on Non-Korean KeyboardId");
            }
            return nextId;
        }

        /**
         * Tests the layout resource rather than the constant, so all four mode rows of a shifted
         * layout match together.
         */
        public boolean isKoreanShifted() {
            return mXml == R.xml.kbd_hangul_shift || mXml == R.xml.kbd_hangul_sky_shift || mXml == R.xml.kbd_hangul_sk_shift || mXml == R.xml.kbd_hangul_ez_shift || mXml == R.xml.kbd_hangul_mo_shift;
        }

        /**
         * Covers every hangul resource, including N2. Symbols, phone, number, sym and QWERTY ids
         * are false.
         */
        public boolean isKorean() {
            return mXml == R.xml.kbd_hangul ||
                    mXml == R.xml.kbd_hangul_shift ||
                    mXml == R.xml.kbd_hangul_sky ||
                    mXml == R.xml.kbd_hangul_sky_shift ||
                    mXml == R.xml.kbd_hangul_n2 ||
                    mXml == R.xml.kbd_hangul_sk ||
                    mXml == R.xml.kbd_hangul_sk_shift ||
                    mXml == R.xml.kbd_hangul_ez ||
                    mXml == R.xml.kbd_hangul_ez_shift ||
                    mXml == R.xml.kbd_hangul_mo ||
                    mXml == R.xml.kbd_hangul_mo_shift;
        }

        // Note: Shift key pair should belong to the same keyboard mode (text/url/email/im).
        private enum ShiftPair {
            /**
             * Each pair lists the unshifted id first and the shifted id second, with the same mode
             * row.
             */
            SP_KOREAN_NORMAL(KeyboardId.KOREAN_NORMAL, KeyboardId.KOREAN_SHIFT_NORMAL),
            SP_KOREAN_URL(KeyboardId.KOREAN_URL, KeyboardId.KOREAN_SHIFT_URL),
            SP_KOREAN_EMAIL(KeyboardId.KOREAN_EMAIL, KeyboardId.KOREAN_SHIFT_EMAIL),
            SP_KOREAN_IM(KeyboardId.KOREAN_IM, KeyboardId.KOREAN_SHIFT_IM),

            SP_KOREAN_SKY_NORMAL(KeyboardId.KOREAN_SKY_NORMAL, KeyboardId.KOREAN_SKY_SHIFT_NORMAL),
            SP_KOREAN_SKY_URL(KeyboardId.KOREAN_SKY_URL, KeyboardId.KOREAN_SKY_SHIFT_URL),
            SP_KOREAN_SKY_EMAIL(KeyboardId.KOREAN_SKY_EMAIL, KeyboardId.KOREAN_SKY_SHIFT_EMAIL),
            SP_KOREAN_SKY_IM(KeyboardId.KOREAN_SKY_IM, KeyboardId.KOREAN_SKY_SHIFT_IM),

            SP_KOREAN_SK_NORMAL(KeyboardId.KOREAN_SK_NORMAL, KeyboardId.KOREAN_SK_SHIFT_NORMAL),
            SP_KOREAN_SK_URL(KeyboardId.KOREAN_SK_URL, KeyboardId.KOREAN_SK_SHIFT_URL),
            SP_KOREAN_SK_EMAIL(KeyboardId.KOREAN_SK_EMAIL, KeyboardId.KOREAN_SK_SHIFT_EMAIL),
            SP_KOREAN_SK_IM(KeyboardId.KOREAN_SK_IM, KeyboardId.KOREAN_SK_SHIFT_IM),

            SP_KOREAN_EZ_NORMAL(KeyboardId.KOREAN_EZ_NORMAL, KeyboardId.KOREAN_EZ_SHIFT_NORMAL),
            SP_KOREAN_EZ_URL(KeyboardId.KOREAN_EZ_URL, KeyboardId.KOREAN_EZ_SHIFT_URL),
            SP_KOREAN_EZ_EMAIL(KeyboardId.KOREAN_EZ_EMAIL, KeyboardId.KOREAN_EZ_SHIFT_EMAIL),
            SP_KOREAN_EZ_IM(KeyboardId.KOREAN_EZ_IM, KeyboardId.KOREAN_EZ_SHIFT_IM),

            SP_KOREAN_MO_NORMAL(KeyboardId.KOREAN_MO_NORMAL, KeyboardId.KOREAN_MO_SHIFT_NORMAL),
            SP_KOREAN_MO_URL(KeyboardId.KOREAN_MO_URL, KeyboardId.KOREAN_MO_SHIFT_URL),
            SP_KOREAN_MO_EMAIL(KeyboardId.KOREAN_MO_EMAIL, KeyboardId.KOREAN_MO_SHIFT_EMAIL),
            SP_KOREAN_MO_IM(KeyboardId.KOREAN_MO_IM, KeyboardId.KOREAN_MO_SHIFT_IM);

            final KeyboardId id1;
            final KeyboardId id2;

            private ShiftPair(KeyboardId id1, KeyboardId id2) {
                this.id1 = id1;
                this.id2 = id2;
            }
        }
    }
}
