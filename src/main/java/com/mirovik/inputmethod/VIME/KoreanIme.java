/*
 * Runs a Korean soft-keyboard input method. Keys from the keyboard view are composed into Hangul
 * in a KoreanStringBuilder, shown as composing text, and committed to the editor through the
 * InputConnection. While a word is predicted, a WordComposer mirrors each key so Suggest can fill
 * the candidate strip, and a separator commits either the best candidate or the typed text.
 * Settings are reread from the default SharedPreferences at every input start and steer layout,
 * skin, swipes, feedback and correction level. Delayed Handler messages coalesce suggestion and
 * shift updates, voice results come back through the same Handler, and much branching depends on
 * the static TextEntryState machine.
 */
package com.mirovik.inputmethod.VIME;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.AutoText;
import android.text.InputType;
import android.text.TextUtils;
import android.util.PrintWriterPrinter;
import android.util.Printer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.voice.EditingUtil;
import com.android.inputmethod.voice.FieldContext;
import com.android.inputmethod.voice.VoiceInput;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the keyboard view's action listener, so key, text, press and swipe callbacks arrive
 * here. It also implements the voice UI listener, so recognition results and cancellation come
 * back here as well.
 */
public class KoreanIme extends InputMethodService
        implements KeyboardBaseView.OnKeyboardActionListener, VoiceInput.UiListener {
    
    /**
     * Not final: onCreate sets it to false when the voice classes cannot be loaded. Because it is
     * static, it then stays false for the rest of the process, and every voice path checks it
     * before touching mVoiceInput, which stays null in that case.
     */
    static boolean VOICE_INSTALLED = true;
    static final boolean TRACE = false;

    /**
     * Indices into VOICE_INPUT_LANGUAGES. startListening uses the Korean entry by default and the
     * English entry only when voice language follows the layout and the alphabet keyboard is
     * active.
     */
    private static final int VOICE_INPUT_KOREAN = 0;
    private static final int VOICE_INPUT_ENGLISH = 1;

    /**
     * Also passed whole to FieldContext as the list of languages the field may use.
     */
    private static final String[] VOICE_INPUT_LANGUAGES = {
            Locale.KOREAN.toString(),
            Locale.ENGLISH.toString()
    };

    private static final boolean PERF_DEBUG = false;
    
    /**
     * Compared directly with the int primaryCode from the keyboard, so a key's code equals its
     * character value; ENTER is the newline character.
     */
    static final int KEYCODE_SPACE = ' ';
    static final int KEYCODE_PERIOD = '.';
    static final int KEYCODE_ENTER = 10;
    
    // Contextual menu positions
    private static final int POS_SETTINGS = 0;
    private static final int POS_METHOD = 1;
    private static final int POS_TOS = 2;
    
    /**
     * Message kinds handled by mHandler. The suggestion and shift updates are sent delayed, and
     * each sender first removes any pending message of its kind, so a burst of keys produces one
     * update.
     */
    private static final int MSG_UPDATE_SUGGESTIONS = 0;
    private static final int MSG_UPDATE_SHIFT_STATE = 1;
    private static final int MSG_VOICE_RESULT = 2;

    /**
     * Learning weights. commitTyped adds typed words with FREQUENCY_FOR_TYPED, pickSuggestion adds
     * picked words with FREQUENCY_FOR_PICKED, and AutoDictionary promotes frequent words into the
     * user dictionary with FREQUENCY_FOR_AUTO_ADD.
     */
    static final int FREQUENCY_FOR_AUTO_ADD = 250;
    static final int FREQUENCY_FOR_PICKED = 3;
    static final int FREQUENCY_FOR_TYPED = 1;


    // How many continuous deletes at which to start deleting at a higher speed.
    private static final int DELETE_ACCELERATE_AT = 20;
    // Key events coming any faster than this are long-presses.
    private static final int QUICK_PRESS = 200;

    private static final int IME_ACTION_PREVIOUS = 7;
    /**
     * Tested against EditorInfo.imeOptions in handleTab. When neither bit is set, a plain TAB key
     * event is sent instead of an editor action.
     */
    private static final int IME_FLAG_NAVIGATE_PREVIOUS = 0x04000000;
    private static final int IME_FLAG_NAVIGATE_NEXT = 0x08000000;
    // Pairs of (key code, shifted key code), sorted by key code
    private static int mShiftedKeyCodes[] = {
        0x3131, 0x3132, 0x3137, 0x3138, 0x3142, 0x3143,
        0x3145, 0x3146, 0x3148, 0x3149, 0x3150,
        0x3152, 0x3154, 0x3156
    };

    /**
     * Created once in onCreate, reloaded at every input start, and handed to each newly inflated
     * keyboard view by onCreateInputView.
     */
    CustomKeys mCustomKeys;

    CustomSyms mCustomSyms;

    /**
     * Owns the keyboards and the current mode. onDestroy nulls it, and onConfigurationChanged
     * recreates it if it is null.
     */
    KeyboardSwitcher mKeyboardSwitcher;    
    /**
     * Rebuilt together by initSuggest and wired into mSuggest. The old user and contacts
     * dictionaries are closed before being replaced.
     */
    private UserDictionary mUserDictionary;
    private ContactsDictionary mContactsDictionary;
    private AutoDictionary mAutoDictionary;
   
    
    /**
     * Built by initSuggest from the R.raw.ko resource. Its correction mode is refreshed at each
     * input start from mCorrectionMode.
     */
    private Suggest mSuggest;
    /**
     * Stored by onDisplayCompletions only while mCompletionOn is true; pickSuggestionManually
     * indexes it when a completion is tapped.
     */
    private CompletionInfo[] mCompletions;
    
    /**
     * Null until the first onCreateInputView. onStartInput and onStartInputView return early while
     * it is null, and every re-inflation replaces it.
     */
    private KoreanKeyboardView mInputView;
    private CandidateViewContainer mCandidateViewContainer;
    private CandidateView mCandidateView;
    /**
     * Candidate chosen by updateSuggestions and committed by pickDefaultSuggestion when a
     * separator auto-corrects. Null means there is nothing to commit.
     */
    private CharSequence mBestWord;
    /**
     * Recomputed at each input start from the field's input type. It ends false whenever
     * mCorrectionMode is 0.
     */
    private boolean mPredictionOn;
    /**
     * Set only for fields that ask for auto-complete, and only in landscape.
     */
    private boolean mCompletionOn;
    /**
     * Layout options read in loadSettings. Setting any of mHidePeriod, mHideVoice, mEnableArrow or
     * mArrange rebuilds the keyboards, and all are exposed through the getFlag accessors.
     */
    private boolean mHidePeriod; 
    private boolean mHideVoice;
    private boolean mEnableArrow;
    private int mArrange;
    /**
     * Read at key time rather than at keyboard build: handleSeparator consults mEnableComplete
     * with the single-vowel layout and mSpaceComplete with the Cs layout to decide whether a space
     * is typed.
     */
    private boolean mEnableComplete;
    private boolean mEnableDoubleSpace;
    private boolean mSpaceComplete;
    /**
     * True when a Suggest exists and either auto-complete or quick fixes is on. handleSeparator
     * auto-corrects only while it is true.
     */
    private boolean mAutoCorrectOn;
    /**
     * Enables handleConsonantConflict for the single-vowel layout.
     */
    private boolean mAutoCorrectConsonantConflict;
    /**
     * Compared against differences of uptime milliseconds, and also pushed to PointerTracker for
     * multi-tap detection.
     */
    private int mMultiTapTimeout;
    /**
     * True whenever the ringer mode is anything other than normal; key clicks are then silent.
     */
    private boolean mSilentMode;
    /**
     * Index into Sound for the chosen click style. 0 means platform sound effects, and -1 is the
     * value before settings are first loaded.
     */
    private int mTock = -1;
    
    private boolean mMo;

    /**
     * Consulted by onEvaluateFullscreenMode: landscape may go fullscreen only when mLandFull is
     * true, and portrait is fullscreen exactly when mPortFull is true.
     */
    private boolean mLandFull = true;

    private boolean mPortFull = false;

    /**
     * True when the voice language preference equals "layout"; startListening then picks English
     * while the alphabet keyboard is shown.
     */
    private boolean mVoiceInputAccordingLayout;
    
    /**
     * Action codes 0 to 18, chosen per direction in settings and dispatched by the four swipe
     * methods. 0 does nothing.
     */
    private int mSwipeLeft = 0;
    private int mSwipeRight = 0;
    private int mSwipeUp = 0;
    private int mSwipeDown = 0;

    /**
     * Last locale passed to initSuggest. onConfigurationChanged rebuilds the dictionaries only
     * when the new locale string differs from it.
     */
    private String mLocale;
    /**
     * One stream on the system audio stream, used for the custom click samples and released in
     * onDestroy.
     */
    private SoundPool mSoundPool;
    /**
     * Sample ids indexed by mTock from 1 to 4. -1 means not loaded yet, so loadSettings loads each
     * sample at most once. Index 0 is never loaded because mTock 0 uses platform effects.
     */
    private int[] Sound = {-1,-1,-1,-1,-1};
    
    /**
     * onStart copies mSkinType into mOldSkinType before loadSettings reads the preference. A
     * difference afterwards means the skin changed and the view must be inflated again.
     */
    private int mSkinType = 1;
    private int mOldSkinType = 1;

    /**
     * Cleared after every clipboard action triggered from keys or swipes.
     */
    private boolean mIsStartSelectText = false;
    
    /**
     * 0 means no correction, 1 quick fixes, 2 auto-complete. It is derived in loadSettings and
     * lowered from 2 to 1 at input start for fields that do not allow auto-correction.
     */
    private int mCorrectionMode;
    
    private float mSoundVolume = -1;
    
    /**
     * True while a word of letters is being built in both mComposing and mWord and suggestions
     * follow it.
     */
    private boolean mPredicting;
    /**
     * Set when the IME itself inserted a trailing space. A following Enter deletes that space, and
     * a cursor move by the user clears the flag.
     */
    private boolean mJustAddedAutoSpace;
    private boolean mAutoSpace;
    /**
     * handleSeparator skips auto-correction when this holds a separator whose first character
     * equals the key being handled, or when it is empty.
     */
    private CharSequence mJustRevertedSeparator;
    /**
     * True only around super.onConfigurationChanged, so that onFinishInput and hideWindow leave
     * voice recognition running during a rotation.
     */
    private boolean mConfigurationChanging;
    private int mOrientation;
    private String mWordSeparators;
    /**
     * Set just before the IME commits a suggestion, so the resulting onUpdateSelection is not
     * taken as a user cursor move. onUpdateSelection clears it.
     */
    private boolean mJustAccepted;
    private String mSentenceSeparators;
    /**
     * The uncommitted Hangul shown as composing text. handleCharacter picks which append variant
     * feeds it based on the layout.
     */
    private KoreanStringBuilder mComposing = new KoreanStringBuilder();
    /**
     * Key-by-key copy of the predicted word used by Suggest. Several paths delete from it in step
     * with mComposing to keep both aligned.
     */
    private final WordComposer mWord = new WordComposer();

    /**
     * Length of the last committed word or completion.
     */
    private int mCommittedLength;
    private boolean mAutoCap;
    private boolean mQuickFixes;
    private boolean mShowSuggestions;
    /**
     * Kept so hideWindow can dismiss it, and so the cancel key does nothing while it is showing.
     */
    private AlertDialog mOptionsDialog;
    /**
     * Enabled-layout flags read from the Kbd_ preferences. EditPreferences uses them to pick the
     * next layout, skipping disabled ones.
     */
    private boolean mHangul;
    private boolean mN;
    private boolean mSky;
    private boolean mSk;
    private boolean mEz;
    /**
     * When true, handleShift keeps the view shifted and pickSuggestion upper-cases the whole
     * suggestion.
     */
    private boolean mCapsLock;
    private int mDeleteCount;
    private AudioManager mAudioManager;
    private boolean mSoundOn;
    private boolean mVibrateOn;
    /**
     * Zero disables vibration even when mVibrateOn is true.
     */
    private long mVibrateDuration;
    private Vibrator mVibrator;
    /**
     * One single-character string per character of the suggested punctuation resource. It is shown
     * in the strip whenever no word is being predicted.
     */
    private ArrayList<CharSequence> mSuggestPuncList;
    /**
     * Heights read from settings and passed to KoreanKeyboard's static setters, so they affect
     * every keyboard built afterwards.
     */
    private int mHeight;
    private int mLandHeight;

    /**
     * Created on the thread that constructs the service, so every message and posted Runnable runs
     * there. A voice result carries its text in msg.obj.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SHIFT_STATE:
                    updateShiftKeyState(getCurrentInputEditorInfo());
                    break;
                    
                case MSG_UPDATE_SUGGESTIONS:
                    updateSuggestions();
                    break;
                case MSG_VOICE_RESULT:
                    handleVoiceResult((String) msg.obj);
                    break;             
           }
        }
    };
    
    /**
     * Registered in onCreate for ringer-mode changes and unregistered in onDestroy. It keeps
     * mSilentMode current.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateRingerMode();
        }
    };
    
    private final long[] mCpsIntervals = new long[KoreanIme.CPS_BUFFER_SIZE];
    
    private int mCpsIndex;
    private long mLastCpsTime;
    private static final int CPS_BUFFER_SIZE = 16;
    
    /**
     * The keyboard helpers are created first because onConfigurationChanged and onCreateInputView
     * use mKeyboardSwitcher. The orientation is stored so that a later rotation can be detected.
     * VoiceInput construction throws NoClassDefFoundError when its classes are absent at run time,
     * and that turns voice off for the process.
     */
    @Override
    public void onCreate() {
        if (Logger.DEBUG) Logger.d("onCreate");
        super.onCreate();   
        mCustomKeys = new CustomKeys(this);
        mCustomSyms = new CustomSyms(this);
        mKeyboardSwitcher = new KeyboardSwitcher(this);
        // The pool allows one stream, so starting a new click sample can cut off the one still
        // playing.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);

        final Configuration conf = getResources().getConfiguration();
        initSuggest(conf.locale.toString());
        mOrientation = conf.orientation;
        initSuggestPuncList();
        
        // register to receive ringer mode changes for silent mode
        IntentFilter filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
        registerReceiver(mReceiver, filter);       

        if (VOICE_INSTALLED) {
            try {
                mVoiceInput = new VoiceInput(this, this);
            } catch (NoClassDefFoundError e) {
                Logger.e(e.toString());
                VOICE_INSTALLED = false;
            }
        }
    }
    
    /**
     * Called from onCreate and on locale change. It also loads the word and sentence separator
     * strings, so it must run before the first key is handled. The main dictionary resource is the
     * same for every locale.
     */
    private void initSuggest(String locale) {
        // Closes the previous user and contacts dictionaries before replacing them.
        if (mUserDictionary != null) mUserDictionary.close();
        if (mContactsDictionary != null) mContactsDictionary.close();
        mLocale = locale;
        // Uses mCorrectionMode as it stands, which is 0 in onCreate; onStartInput sets the real
        // mode on mSuggest after loadSettings.
        mSuggest = new Suggest(this, R.raw.ko);
        mSuggest.setCorrectionMode(mCorrectionMode);
        mUserDictionary = new UserDictionary(this);
        mContactsDictionary = new ContactsDictionary(this);
        mAutoDictionary = new AutoDictionary(this);
        mSuggest.setUserDictionary(mUserDictionary);
        mSuggest.setContactsDictionary(mContactsDictionary);
        mSuggest.setAutoDictionary(mAutoDictionary);
        mWordSeparators = getResources().getString(R.string.word_separators);
        mSentenceSeparators = getResources().getString(R.string.sentence_separators);
    }
    
    /**
     * Voice teardown runs only when installed, because mVoiceInput stays null otherwise.
     * References are dropped after super.onDestroy, and the input view is closed if one was ever
     * made.
     */
    @Override
    public void onDestroy() {
        mUserDictionary.close();
        mContactsDictionary.close();
        mSoundPool.release();
        unregisterReceiver(mReceiver);

        if (VOICE_INSTALLED) {
            mVoiceInput.destroy(); 
        }
        super.onDestroy();
        mUserDictionary = null;
        mContactsDictionary = null;
        mAutoDictionary = null;
        mSuggest = null;
        mKeyboardSwitcher = null;
        mCandidateView = null;
        mVoiceInput = null;
        if (mInputView != null) {
        	mInputView.closing();
        	mInputView = null;
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration conf) {
        if (Logger.DEBUG) Logger.d("onConfigurationChanged");

        // Only a changed locale string rebuilds the dictionaries; an orientation change alone
        // keeps them.
        if (!TextUtils.equals(conf.locale.toString(), mLocale)) {
            initSuggest(conf.locale.toString());
        }
        // If orientation changed while predicting, commit the change
        if (conf.orientation != mOrientation) {
            InputConnection ic = getCurrentInputConnection();
            // Commits the pending syllable before the views are rebuilt for the new orientation,
            // so it reaches the editor instead of being dropped.
            commitTyped(ic);
            mOrientation = conf.orientation;
        }

        if(mKeyboardSwitcher == null)
            mKeyboardSwitcher = new KeyboardSwitcher(this);
        mKeyboardSwitcher.makeKeyboards(true);

        // The flag brackets the super call only. Voice callbacks triggered inside it see true, and
        // switchToRecognitionStatusView captures its value before posting.
        mConfigurationChanging = true;
        super.onConfigurationChanged(conf);
        // If recognition was on screen, the status view is shown again after the framework rebuilt
        // the input views.
        if (mRecognizing) {
            switchToRecognitionStatusView();
        }
        mConfigurationChanging = false;
    }
    
    /**
     * Maps mSwipeDown to an action: 1 close, 2 voice, 3 shift (not on single-vowel or twelve-key
     * layouts), 4 options, 5 select-all and delete, 6 select-all, 7 paste, 8 or 9 commit then cut
     * or copy everything, 10 arrow down, 11 to 15 keyboard mode switches, 16 input method picker,
     * 17 copy, 18 cut.
     */
    @Override
    public void swipeDown() {
    	switch (mSwipeDown) {
	    	case 0:
	    		break;
	    	case 1:
	    		handleClose();
	    		break;
	    	case 2:
	    		if (VOICE_INSTALLED) {
	    			startListening(true);
	    		}
	    		break;
	    	case 3:
	    		if (!mKeyboardSwitcher.isSingleVowelLayout() && !mKeyboardSwitcher.isTwelveLayout()) { 
		    		handleShift(true);
	    		}
	    		break;
	    	case 4:
	    		showOptionsMenu();
	    		break;
	    	case 5:
	    		// Selecting everything and then sending one DEL clears the whole field in one
	    		// step.
	    		InputConnection ic = getCurrentInputConnection();
	    		if (ic != null) {
	    			ic.performContextMenuAction(android.R.id.selectAll);
	    			sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
	    			mInputView.invalidateAllKeys();
	    		}
	    		break;
	    	case 6:
	    		InputConnection ic2 = getCurrentInputConnection();
	    		if (ic2 != null) {
	    			ic2.performContextMenuAction(android.R.id.selectAll);
	    			mInputView.invalidateAllKeys();
	    		}
	    		break;
	    	case 7:
	    		InputConnection ic3 = getCurrentInputConnection();
	    		if (ic3 != null) {
	    			ic3.performContextMenuAction(android.R.id.paste);
	    			mInputView.invalidateAllKeys();
	    		}
	    		break;
    		case 8:
	    			// The pending syllable is committed inside a batch edit before select-all, so
	    			// it is included in what gets cut.
	    			InputConnection ic4 = getCurrentInputConnection();
	    	        ic4.beginBatchEdit();
	    	        commitTyped(ic4);
	    	        ic4.endBatchEdit();
	    	        InputConnection ic5 = getCurrentInputConnection();
	    	        if (ic5 != null) {
	    	            ic5.performContextMenuAction(android.R.id.selectAll);
	    	            ic5.performContextMenuAction(android.R.id.cut);
	    	            mInputView.invalidateAllKeys();
	    	        }
	    		break;
	    	case 9:
	    			InputConnection ic6 = getCurrentInputConnection();
	    	        ic6.beginBatchEdit();
	    	        commitTyped(ic6);
	    	        ic6.endBatchEdit();
	    			InputConnection ic7 = getCurrentInputConnection();
	    			if (ic7 != null) {
	    				ic7.performContextMenuAction(android.R.id.selectAll);
	    				ic7.performContextMenuAction(android.R.id.copy);
	    				mInputView.invalidateAllKeys();
	    			}
	    		break;
		    case 10:
		    	downArrow();
		    	break;
		    case 11:
		    	changeKeyboardNumberMode();
		    	break;
		    case 12:
		    	changeKeyboardSymMode();
		    	break;
		    case 13:
		    	NextKeyboard();
		    	break;
		    case 14:
		    	changeKeyboardKoreanMode();
		    	break;
		    case 15:
		    	changeKeyboardSymbolMode();
		    	break;
		    case 16:
		    	((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showInputMethodPicker();
		    	break;
		    case 17:
		    	// Copy and cut act only on the selection already present in the editor.
		    	getCurrentInputConnection().performContextMenuAction(android.R.id.copy);
		    	mIsStartSelectText = false;
		    	mInputView.invalidateAllKeys();
		    	break;
		    case 18:
		    	getCurrentInputConnection().performContextMenuAction(android.R.id.cut);
		    	mIsStartSelectText = false;
		    	mInputView.invalidateAllKeys();
		    	break;
    	}
    }
    
    /**
     * Same action table as swipeDown, driven by mSwipeLeft; code 10 moves the cursor left.
     */
    @Override    
    public void swipeLeft() {
    	switch (mSwipeLeft) {
	    	case 0:
	    		break;
	    	case 1:
	    		handleClose();
	    		break;
	    	case 2:
	    		if (VOICE_INSTALLED) {
	    			startListening(true);
	    		}
	    		break;
	    	case 3:
	    		if (!mKeyboardSwitcher.isSingleVowelLayout() && !mKeyboardSwitcher.isTwelveLayout()) { 
		    		handleShift(true);
	    		}
	    		break;
	    	case 4:
	    		showOptionsMenu();
	    		break;
	    	case 5:
	    		InputConnection ic = getCurrentInputConnection();
	    		if (ic != null) {
	    			ic.performContextMenuAction(android.R.id.selectAll);
	    			sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
	    			mInputView.invalidateAllKeys();
	    		}
	    		break;
	    	case 6:
	    		InputConnection ic2 = getCurrentInputConnection();
	    		if (ic2 != null) {
	    			ic2.performContextMenuAction(android.R.id.selectAll);
	    			mInputView.invalidateAllKeys();
	    		}
	    		break;
	    	case 7:
	    		InputConnection ic3 = getCurrentInputConnection();
	    		if (ic3 != null) {
	    			ic3.performContextMenuAction(android.R.id.paste);
	    			mInputView.invalidateAllKeys();
	    		}
	    		break;
    		case 8:
	    			InputConnection ic4 = getCurrentInputConnection();
	    	        ic4.beginBatchEdit();
	    	        commitTyped(ic4);
	    	        ic4.endBatchEdit();
	    	        InputConnection ic5 = getCurrentInputConnection();
	    	        if (ic5 != null) {
	    	            ic5.performContextMenuAction(android.R.id.selectAll);
	    	            ic5.performContextMenuAction(android.R.id.cut);
	    	            mInputView.invalidateAllKeys();
	    	        }
	    		break;
	    	case 9:
	    			InputConnection ic6 = getCurrentInputConnection();
	    	        ic6.beginBatchEdit();
	    	        commitTyped(ic6);
	    	        ic6.endBatchEdit();
	    			InputConnection ic7 = getCurrentInputConnection();
	    			if (ic7 != null) {
	    				ic7.performContextMenuAction(android.R.id.selectAll);
	    				ic7.performContextMenuAction(android.R.id.copy);
	    				mInputView.invalidateAllKeys();
	    			}
	    		break;
		    case 10:
		    	leftArrow();
		    	break;
		    case 11:
		    	changeKeyboardNumberMode();
		    	break;
		    case 12:
		    	changeKeyboardSymMode();
		    	break;
		    case 13:
		    	NextKeyboard();
		    	break;
		    case 14:
		    	changeKeyboardKoreanMode();
		    	break;
		    case 15:
		    	changeKeyboardSymbolMode();
		    	break;
		    case 16:
		    	((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showInputMethodPicker();
		    	break;
		    case 17:
		    	getCurrentInputConnection().performContextMenuAction(android.R.id.copy);
		    	mIsStartSelectText = false;
		    	mInputView.invalidateAllKeys();
		    	break;
		    case 18:
		    	getCurrentInputConnection().performContextMenuAction(android.R.id.cut);
		    	mIsStartSelectText = false;
		    	mInputView.invalidateAllKeys();
		    	break;
    	}
    }

    /**
     * Same action table as swipeDown, driven by mSwipeRight; code 10 moves the cursor right.
     */
    @Override
    public void swipeRight() {
    	switch (mSwipeRight) {
	    	case 0:
	    		break;
	    	case 1:
	    		handleClose();
	    		break;
	    	case 2:
	    		if (VOICE_INSTALLED) {
	    			startListening(true);
	    		}
	    		break;
	    	case 3:
	    		if (!mKeyboardSwitcher.isSingleVowelLayout() && !mKeyboardSwitcher.isTwelveLayout()) { 
		    		handleShift(true);
	    		}
	    		break;
	    	case 4:
	    		showOptionsMenu();
	    		break;
	    	case 5:
	    		InputConnection ic = getCurrentInputConnection();
	    		if (ic != null) {
	    			ic.performContextMenuAction(android.R.id.selectAll);
	    			sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
	    			mInputView.invalidateAllKeys();
	    		}
	    		break;
	    	case 6:
	    		InputConnection ic2 = getCurrentInputConnection();
	    		if (ic2 != null) {
	    			ic2.performContextMenuAction(android.R.id.selectAll);
	    			mInputView.invalidateAllKeys();
	    		}
	    		break;
	    	case 7:
	    		InputConnection ic3 = getCurrentInputConnection();
	    		if (ic3 != null) {
	    			ic3.performContextMenuAction(android.R.id.paste);
	    			mInputView.invalidateAllKeys();
	    		}
	    		break;
    		case 8:
	    			InputConnection ic4 = getCurrentInputConnection();
	    	        ic4.beginBatchEdit();
	    	        commitTyped(ic4);
	    	        ic4.endBatchEdit();
	    	        InputConnection ic5 = getCurrentInputConnection();
	    	        if (ic5 != null) {
	    	            ic5.performContextMenuAction(android.R.id.selectAll);
	    	            ic5.performContextMenuAction(android.R.id.cut);
	    	            mInputView.invalidateAllKeys();
	    	        }
	    		break;
	    	case 9:
	    			InputConnection ic6 = getCurrentInputConnection();
	    	        ic6.beginBatchEdit();
	    	        commitTyped(ic6);
	    	        ic6.endBatchEdit();
	    			InputConnection ic7 = getCurrentInputConnection();
	    			if (ic7 != null) {
	    				ic7.performContextMenuAction(android.R.id.selectAll);
	    				ic7.performContextMenuAction(android.R.id.copy);
	    				mInputView.invalidateAllKeys();
	    			}
	    		break;
		    case 10:
		    	rightArrow();
		    	break;
		    case 11:
		    	changeKeyboardNumberMode();
		    	break;
		    case 12:
		    	changeKeyboardSymMode();
		    	break;
		    case 13:
		    	NextKeyboard();
		    	break;
		    case 14:
		    	changeKeyboardKoreanMode();
		    	break;
		    case 15:
		    	changeKeyboardSymbolMode();
		    	break;
		    case 16:
		    	((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showInputMethodPicker();
		    	break;
		    case 17:
		    	getCurrentInputConnection().performContextMenuAction(android.R.id.copy);
		    	mIsStartSelectText = false;
		    	mInputView.invalidateAllKeys();
		    	break;
		    case 18:
		    	getCurrentInputConnection().performContextMenuAction(android.R.id.cut);
		    	mIsStartSelectText = false;
		    	mInputView.invalidateAllKeys();
		    	break;
    	}
    }
    
    /**
     * Same action table as swipeDown, driven by mSwipeUp; code 10 moves the cursor up.
     */
    @Override
    public void swipeUp() {
    	switch (mSwipeUp) {
	    	case 0:
	    		break;
	    	case 1:
	    		handleClose();
	    		break;
	    	case 2:
	    		if (VOICE_INSTALLED) {
	    			startListening(true);
	    		}
	    		break;
	    	case 3:
	    		if (!mKeyboardSwitcher.isSingleVowelLayout() && !mKeyboardSwitcher.isTwelveLayout()) { 
		    		handleShift(true);
	    		}
	    		break;
	    	case 4:
	    		showOptionsMenu();
	    		break;
	    	case 5:
	    		InputConnection ic = getCurrentInputConnection();
	    		if (ic != null) {
	    			ic.performContextMenuAction(android.R.id.selectAll);
	    			sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
	    			mInputView.invalidateAllKeys();
	    		}
	    		break;
	    	case 6:
	    		InputConnection ic2 = getCurrentInputConnection();
	    		if (ic2 != null) {
	    			ic2.performContextMenuAction(android.R.id.selectAll);
	    			mInputView.invalidateAllKeys();
	    		}
	    		break;
	    	case 7:
	    		InputConnection ic3 = getCurrentInputConnection();
	    		if (ic3 != null) {
	    			ic3.performContextMenuAction(android.R.id.paste);
	    			mInputView.invalidateAllKeys();
	    		}
	    		break;
    		case 8:
	    			InputConnection ic4 = getCurrentInputConnection();
	    	        ic4.beginBatchEdit();
	    	        commitTyped(ic4);
	    	        ic4.endBatchEdit();
	    	        InputConnection ic5 = getCurrentInputConnection();
	    	        if (ic5 != null) {
	    	            ic5.performContextMenuAction(android.R.id.selectAll);
	    	            ic5.performContextMenuAction(android.R.id.cut);
	    	            mInputView.invalidateAllKeys();
	    	        }
	    		break;
	    	case 9:
	    			InputConnection ic6 = getCurrentInputConnection();
	    	        ic6.beginBatchEdit();
	    	        commitTyped(ic6);
	    	        ic6.endBatchEdit();
	    			InputConnection ic7 = getCurrentInputConnection();
	    			if (ic7 != null) {
	    				ic7.performContextMenuAction(android.R.id.selectAll);
	    				ic7.performContextMenuAction(android.R.id.copy);
	    				mInputView.invalidateAllKeys();
	    			}
	    		break;
		    case 10:
		    	upArrow();
		    	break;
		    case 11:
		    	changeKeyboardNumberMode();
		    	break;
		    case 12:
		    	changeKeyboardSymMode();
		    	break;
		    case 13:
		    	NextKeyboard();
		    	break;
		    case 14:
		    	changeKeyboardKoreanMode();
		    	break;
		    case 15:
		    	changeKeyboardSymbolMode();
		    	break;
		    case 16:
		    	((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showInputMethodPicker();
		    	break;
		    case 17:
		    	getCurrentInputConnection().performContextMenuAction(android.R.id.copy);
		    	mIsStartSelectText = false;
		    	mInputView.invalidateAllKeys();
		    	break;
		    case 18:
		    	getCurrentInputConnection().performContextMenuAction(android.R.id.cut);
		    	mIsStartSelectText = false;
		    	mInputView.invalidateAllKeys();
		    	break;
    	}
    }
    

    public int getSkinType() {
        return mSkinType;
    }


    /**
     * Inflates a fresh keyboard view for the current skin. It runs at every onStartInput and
     * NextKeyboard, so the previous view is replaced each time.
     */
    @Override
    public View onCreateInputView() {
        // Skins 0 and 1 and any value outside 0 to 17 use the same input_n layout.
        switch (getSkinType()) {
            case 0:
            	mInputView = (KoreanKeyboardView) getLayoutInflater().inflate(
            			R.layout.input_n, null);
            	break;
            case 1:
            	mInputView = (KoreanKeyboardView) getLayoutInflater().inflate(
            			R.layout.input_n, null);
            	break;
            case 2:
            	mInputView = (KoreanKeyboardView) getLayoutInflater().inflate(
                        R.layout.input_gn, null);
            	break;
            case 3:
            	mInputView = (KoreanKeyboardView) getLayoutInflater().inflate(
                        R.layout.input_n_ics, null);
            	break;
            case 4:
            	mInputView = (KoreanKeyboardView) getLayoutInflater().inflate(
                        R.layout.input_n_hotpink, null);
            	break;
            case 5:
            	mInputView = (KoreanKeyboardView) getLayoutInflater().inflate(
                        R.layout.input_n_samurai, null);
            	break;
        	case 6:
            	mInputView = (KoreanKeyboardView) getLayoutInflater().inflate(
                        R.layout.input_n_alien, null);
            	break;
            case 7:
            	mInputView = (KoreanKeyboardView) getLayoutInflater().inflate(
                		R.layout.input_n_gingerbread, null);
            	break;
            case 8:
            	mInputView = (KoreanKeyboardView) getLayoutInflater().inflate(
                		R.layout.input_n_neon, null);
            	break;
            case 9:
            	mInputView = (KoreanKeyboardView) getLayoutInflater().inflate(
                		R.layout.input_n_holo, null);
            	break;
            case 10:
            	mInputView = (KoreanKeyboardView) getLayoutInflater().inflate(
                		R.layout.input_n_jellybean, null);
            	break;
            case 11:
            	mInputView = (KoreanKeyboardView) getLayoutInflater().inflate(
                		R.layout.input_n_icebrick, null);
            	break;
            case 12:
            	mInputView = (KoreanKeyboardView) getLayoutInflater().inflate(
            			R.layout.input_n_greek, null);
            	break;
            case 13:
            	mInputView = (KoreanKeyboardView) getLayoutInflater().inflate(
            			R.layout.input_n_vietnam, null);
            	break;
            case 14:
            	mInputView = (KoreanKeyboardView) getLayoutInflater().inflate(
            			R.layout.input_n_brazil, null);
            	break;
            case 15:
            	mInputView = (KoreanKeyboardView) getLayoutInflater().inflate(
            			R.layout.input_n_russia, null);
            	break;
            case 16:
            	mInputView = (KoreanKeyboardView) getLayoutInflater().inflate(
            			R.layout.input_n_china, null);
            	break;
            case 17:
            	mInputView = (KoreanKeyboardView) getLayoutInflater().inflate(
            			R.layout.input_n_japan, null);
            	break;
            default:
        		mInputView = (KoreanKeyboardView) getLayoutInflater().inflate(
                        R.layout.input_n, null);
        }
        // Each new view receives the custom keys and symbols, and is registered with the switcher,
        // before the keyboards are rebuilt and attached.
        mInputView.setCustomKeys(mCustomKeys);
        mInputView.setCustomSyms(mCustomSyms);
        mKeyboardSwitcher.setInputView(mInputView);
        mKeyboardSwitcher.makeKeyboards(true);
        mInputView.setOnKeyboardActionListener(this);
        // Every new view starts in text mode; onStartInput then switches mode to fit the field.
        mKeyboardSwitcher.setKeyboardMode(KeyboardSwitcher.Mode.TEXT, 0);
        return mInputView;
    }

    /**
     * Builds the suggestion strip and gives it a back-reference to the service, so that taps reach
     * pickSuggestionManually.
     */
    @Override
    public View onCreateCandidatesView() {        
        mKeyboardSwitcher.makeKeyboards(true);
        mCandidateViewContainer = (CandidateViewContainer) getLayoutInflater().inflate(
                R.layout.candidates, null);
        mCandidateViewContainer.initViews();
        mCandidateView = (CandidateView) mCandidateViewContainer.findViewById(R.id.candidates);
        mCandidateView.setService(this);
        // Goes through the overridden setter, so the strip actually appears only if the keyboard
        // view is shown and the twelve-key layout is not active.
        setCandidatesViewShown(true);
        return mCandidateViewContainer;
    }

    /**
     * This is the main point where we do our initialization of the input method
     * to begin operating on an application.  At this point we have been
     * bound to the client, and are now receiving all of the detailed information
     * about the target of our edits.
     */
    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        if (Logger.DEBUG) Logger.d("onStartInput: " + restarting);    	
        
        // The framework can start input before the first onCreateInputView; nothing is set up
        // until a view exists.
        if (mInputView == null) {
        	return;
        }
        
        mKeyboardSwitcher.makeKeyboards(false);

        // Starts a fresh TextEntryState session for the new field.
        TextEntryState.newSession(this);

        // Clears everything that belonged to the previous field: prediction and completion flags,
        // caps lock, voice markers, and the two-key history used for multi-tap and consonant
        // conflicts.
        mPredictionOn = false;
        mCompletionOn = false;
        mCompletions = null;
        mCapsLock = false;
        mAfterVoiceInput = false;
        mVoiceInputHighlighted = false;
        mVoiceResultLength = 0;
        mBeforeLastKeyCode = 0;
        mLastKeyCode = 0;
        mBeforeLastKeyTime = 0;
        mLastKeyTime = 0;
        mMultiTapKey = false;

        mCustomKeys.reload();
        mCustomSyms.reload();
        // The old skin is saved first, and the view is inflated with it, before loadSettings reads
        // the new skin. loadSettings configures mInputView, so a view must exist by then.
        mOldSkinType = mSkinType;
        setInputView(onCreateInputView());
        loadSettings();

        // Set for fields that do not ask for auto-correction; mode 2 is later lowered to 1 for
        // them.
        boolean inputTypeNoAutoCorrect = false;

        // Worked case: TYPE_CLASS_TEXT with the email-address variation turns prediction on and
        // then off, turns auto-space off, and selects EMAIL mode and English. With neither the
        // AUTO_CORRECT nor the MULTI_LINE flag set, inputTypeNoAutoCorrect becomes true, so
        // correction mode 2 drops to 1.
        switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
        
            case InputType.TYPE_CLASS_TEXT:
                mKeyboardSwitcher.setKeyboardMode(KeyboardSwitcher.Mode.TEXT, 
                        attribute.imeOptions);

                mPredictionOn = true;
                // Make sure that passwords are not displayed in candidate view
                final int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
                if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                        variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
                        variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
                    mPredictionOn = false;
                    mKeyboardSwitcher.setEnglish();
                }
                
                // Email addresses and person names get no automatic space after a picked
                // suggestion.
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == InputType.TYPE_TEXT_VARIATION_PERSON_NAME) {
                    mAutoSpace = false;
                } else {
                    mAutoSpace = true;
                }

                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                    mPredictionOn = false;
                    mKeyboardSwitcher.setKeyboardMode(KeyboardSwitcher.Mode.EMAIL,
                            attribute.imeOptions);
                    mKeyboardSwitcher.setEnglish();
                } else if (variation == InputType.TYPE_TEXT_VARIATION_URI) {
                    mPredictionOn = false;
                    mKeyboardSwitcher.setKeyboardMode(KeyboardSwitcher.Mode.URL,
                            attribute.imeOptions);
                    mKeyboardSwitcher.setEnglish();
                } else if (variation == InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE) {
                    mKeyboardSwitcher.setKeyboardMode(KeyboardSwitcher.Mode.IM,
                            attribute.imeOptions);
                } else if (variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                    mPredictionOn = false;
                } else if (variation == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT
                        && (attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_CORRECT) == 0) {
                    inputTypeNoAutoCorrect = true;
                }
                // NO_SUGGESTIONS overrides the variation rules above and turns off both prediction
                // and auto-correction.
                if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0) {
                    mPredictionOn = false;
                    inputTypeNoAutoCorrect = true;
                }
                // A single-line field that does not request auto-correction is treated as not
                // wanting it.
                if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_CORRECT) == 0
                        && (attribute.inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0) {
                    inputTypeNoAutoCorrect = true;
                }
                // AUTO_COMPLETE turns prediction back on even after the password or email rules
                // turned it off. Completions from the app are accepted only in landscape.
                if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    mPredictionOn = true;
                    mCompletionOn = isLandscapeMode();
                }

                // Applies auto-capitalization for the cursor position before any key is typed.
                updateShiftKeyState(attribute);
                break;
                
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
                // fall through
                // NOTE: For now, we use the phone keyboard for NUMBER and DATETIME
                // until we get special keyboards for them.
            case InputType.TYPE_CLASS_PHONE:
                mKeyboardSwitcher.setKeyboardMode(KeyboardSwitcher.Mode.PHONE, 
                        attribute.imeOptions);
                break;

            default:
                mKeyboardSwitcher.setKeyboardMode(KeyboardSwitcher.Mode.TEXT, 
                        attribute.imeOptions);
                updateShiftKeyState(attribute);
        }

        // Closes popups still open on the view from the previous field.
        mInputView.closing();

        // True only when loadSettings found a different skin than the one the view was inflated
        // with, so it is inflated again and the settings are applied to the new view.
        if (mSkinType != mOldSkinType) {
            setInputView(onCreateInputView());
            loadSettings();
        }

        // Empties the composition without committing it, because it belonged to the previous
        // field.
        mComposing.setLength(0);
        mPredicting = false;
        mDeleteCount = 0;
        mJustAddedAutoSpace = false;
        // The strip resets to punctuation and is hidden until suggestions arrive.
        if (mCandidateView != null) {
        	mCandidateView.setSuggestions(mSuggestPuncList, false, false, false);
        	setCandidatesViewShownInternal(false);
        }

        // Only mode 2 is lowered; a field without auto-correction keeps quick fixes. loadSettings
        // recomputes the mode at the next start.
        if (inputTypeNoAutoCorrect && mCorrectionMode == 2) {
            mCorrectionMode = 1;
        }

        mInputView.setProximityCorrectionEnabled(true);
        
        if (mSuggest != null) {
        	mSuggest.setCorrectionMode(mCorrectionMode);
        }
        // Prediction needs correction mode 1 or 2. With suggestions and quick fixes both off, mode
        // 0 disables prediction for every field.
        mPredictionOn = mPredictionOn && mCorrectionMode > 0;
    }
    

    /**
     * This is the main point where we do our initialization of the input method
     * to begin operating on an application.  At this point we have been
     * bound to the client, and are now receiving all of the detailed information
     * about the target of our edits.
     */
    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        if (Logger.DEBUG) Logger.d("onStartInputView: " + restarting);    	
        
        // Repeats onStartInput's setup for when the keyboard view is shown. It inflates a new view
        // only when the skin changed, and otherwise reuses the current one.
        if (mInputView == null) {
        	return;
        }
        
        mKeyboardSwitcher.makeKeyboards(false);

        TextEntryState.newSession(this);

        mPredictionOn = false;
        mCompletionOn = false;
        mCompletions = null;
        mCapsLock = false;
        mAfterVoiceInput = false;
        mVoiceInputHighlighted = false;
        mVoiceResultLength = 0;
        mBeforeLastKeyCode = 0;
        mLastKeyCode = 0;
        mBeforeLastKeyTime = 0;
        mLastKeyTime = 0;
        mMultiTapKey = false;

        mCustomKeys.reload();
        mCustomSyms.reload();
        mOldSkinType = mSkinType;
        // Unlike onStartInput, settings are applied to the existing view, and the skin comparison
        // further down decides whether to inflate again.
        loadSettings();

        boolean inputTypeNoAutoCorrect = false;

        switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
        
            case InputType.TYPE_CLASS_TEXT:
                mKeyboardSwitcher.setKeyboardMode(KeyboardSwitcher.Mode.TEXT, 
                        attribute.imeOptions);

                mPredictionOn = true;
                // Make sure that passwords are not displayed in candidate view
                final int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
                if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                        variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
                        variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
                    mPredictionOn = false;
                    mKeyboardSwitcher.setEnglish();
                }
                
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == InputType.TYPE_TEXT_VARIATION_PERSON_NAME) {
                    mAutoSpace = false;
                } else {
                    mAutoSpace = true;
                }

                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                    mPredictionOn = false;
                    mKeyboardSwitcher.setKeyboardMode(KeyboardSwitcher.Mode.EMAIL,
                            attribute.imeOptions);
                    mKeyboardSwitcher.setEnglish();
                } else if (variation == InputType.TYPE_TEXT_VARIATION_URI) {
                    mPredictionOn = false;
                    mKeyboardSwitcher.setKeyboardMode(KeyboardSwitcher.Mode.URL,
                            attribute.imeOptions);
                    mKeyboardSwitcher.setEnglish();
                } else if (variation == InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE) {
                    mKeyboardSwitcher.setKeyboardMode(KeyboardSwitcher.Mode.IM,
                            attribute.imeOptions);
                } else if (variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                    mPredictionOn = false;
                } else if (variation == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT
                        && (attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_CORRECT) == 0) {
                    inputTypeNoAutoCorrect = true;
                }
                if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0) {
                    mPredictionOn = false;
                    inputTypeNoAutoCorrect = true;
                }
                if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_CORRECT) == 0
                        && (attribute.inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0) {
                    inputTypeNoAutoCorrect = true;
                }
                if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    mPredictionOn = true;
                    mCompletionOn = isLandscapeMode();
                }

                updateShiftKeyState(attribute);
                break;
                
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
                // fall through
                // NOTE: For now, we use the phone keyboard for NUMBER and DATETIME
                // until we get special keyboards for them.
            case InputType.TYPE_CLASS_PHONE:
                mKeyboardSwitcher.setKeyboardMode(KeyboardSwitcher.Mode.PHONE, 
                        attribute.imeOptions);
                break;

            default:
                mKeyboardSwitcher.setKeyboardMode(KeyboardSwitcher.Mode.TEXT, 
                        attribute.imeOptions);
                updateShiftKeyState(attribute);
        }

        mInputView.closing();

        if (mSkinType != mOldSkinType) {
            setInputView(onCreateInputView());
            loadSettings();
        }

        mComposing.setLength(0);
        mPredicting = false;
        mDeleteCount = 0;
        mJustAddedAutoSpace = false;
        if (mCandidateView != null) {
        	mCandidateView.setSuggestions(mSuggestPuncList, false, false, false);
        	setCandidatesViewShownInternal(false);
        }

        if (inputTypeNoAutoCorrect && mCorrectionMode == 2) {
            mCorrectionMode = 1;
        }

        mInputView.setProximityCorrectionEnabled(true);
        
        if (mSuggest != null) {
        	mSuggest.setCorrectionMode(mCorrectionMode);
        }
        // Same rule as onStartInput: prediction requires correction mode 1 or 2.
        mPredictionOn = mPredictionOn && mCorrectionMode > 0;
    }

    @Override
    public void onFinishInput() {
        if (Logger.DEBUG) Logger.d("onFinishInput");
        super.onFinishInput();
        // During a rotation the recognition session is kept; otherwise its logs are flushed and it
        // is cancelled when the field is left.
        if (VOICE_INSTALLED && !mConfigurationChanging) {
            if (mAfterVoiceInput) {
                mVoiceInput.flushAllTextModificationCounters();
                mVoiceInput.logInputEnded();
            }
            mVoiceInput.flushLogs();
            mVoiceInput.cancel();
        }
        if (mInputView != null) {
        	mInputView.closing();
        }
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd,
            int newSelStart, int newSelEnd,
            int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                candidatesStart, candidatesEnd);
        if (Logger.DEBUG) {
            Logger.d("onUpdateSelection: oldSelStart=" + oldSelStart
                    + ", oldSelEnd=" + oldSelEnd
                    + ", newSelStart=" + newSelStart
                    + ", newSelEnd=" + newSelEnd
                    + ", candidatesStart=" + candidatesStart
                    + ", candidatesEnd=" + candidatesEnd);
            Logger.d("\tmJustAccepted=" + mJustAccepted
                    + ", mComposing.length=" + mComposing.length()
                    + ", mPredicting=" + mPredicting
                    + ", TextEntryState=" + TextEntryState.getState());
        }

        // Keeps the voice logger's cursor and selection length in step with the editor after a
        // voice result.
        if (mAfterVoiceInput) {
            mVoiceInput.setCursorPos(newSelEnd);
            mVoiceInput.setSelectionSpan(newSelEnd - newSelStart);
        }
        
        // If the current selection in the text view changes, we should
        // clear whatever candidate text we have.
        if ((mComposing.length() > 0 || mVoiceInputHighlighted)
                && (newSelStart != candidatesEnd 
                        || newSelEnd != candidatesEnd)
                        && (newSelStart != oldSelStart || newSelEnd != oldSelEnd)
                        && !mJustAccepted) {
            // Reached when composition or highlighted voice text exists, the cursor is not at the
            // end of the composing span, the selection moved, and the move is not from the IME's
            // own commit. Example: composing span 10 to 13 with the cursor moved from 13 to 5.
            // finishComposingText then leaves the text in place, and both buffers are dropped.
            if (mPredicting) { 
                mWord.reset();
                mPredicting = false;
                updateSuggestions();
            }
            mComposing.setLength(0);
            TextEntryState.reset();
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.finishComposingText();
            }
            mVoiceInputHighlighted = false;
            mVoiceResultLength = 0;
        } else if (!mPredicting && !mJustAccepted) {
            // The cursor moved with nothing composing: a just-accepted default is forgotten, and
            // the auto-space flag is cleared so that a later Enter does not delete a space the
            // user kept.
            switch (TextEntryState.getState()) {
                case STATE_ACCEPTED_DEFAULT:
                    TextEntryState.reset();
                    // fall through
                case STATE_SPACE_AFTER_PICKED:
                    mJustAddedAutoSpace = false; // The user moved the cursor.
                    break;
            }
        }
        // Cleared here so only the single update following the IME's own commit is ignored.
        mJustAccepted = false;
        postUpdateShiftKeyState();
    }

    /**
     * Dismisses the options dialog before the window hides. Voice logging and cancellation are
     * skipped during configuration changes, and the TextEntryState session ends after the window
     * is hidden.
     */
    @Override
    public void hideWindow() {
        if (mOptionsDialog != null && mOptionsDialog.isShowing()) {
            mOptionsDialog.dismiss();
            mOptionsDialog = null;
        }
        if (!mConfigurationChanging) {
            if (mAfterVoiceInput) {
                mVoiceInput.logInputEnded();
            }
            if (VOICE_INSTALLED & mRecognizing) {
                mVoiceInput.cancel();
            }
        }
        super.hideWindow();
        TextEntryState.endSession();
    }

    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
        if (Logger.VERBOSE) {
            Logger.v("Received completions:");
            for (int i = 0; i < (completions != null ? completions.length : 0); i++) {
                Logger.v("  #" + i + ": " + completions[i]);
            }
        }
        
        // Ignored unless completions are enabled for this field. A null array clears the strip.
        if (mCompletionOn) {
            mCompletions = completions;
            if (completions == null) {
                mCandidateView.setSuggestions(null, false, false, false);
                return;
            }
    
            // Null entries are skipped, and the list is shown as completions.
            List<CharSequence> stringList = new ArrayList<CharSequence>();
            for (int i = 0; i < (completions != null ? completions.length : 0); i++) {
                CompletionInfo ci = completions[i];
                if (ci != null) stringList.add(ci.getText());
            }
            mCandidateView.setSuggestions(stringList, true, true, true);
            // Clearing mBestWord stops a separator from auto-committing a candidate left over from
            // earlier prediction.
            mBestWord = null;
            setCandidatesViewShown(isCandidateStripVisible() || mCompletionOn);
        }
    }

    /**
     * The strip can appear only while the keyboard view itself is shown, and never with the
     * twelve-key layout. mInputView must already exist when this is called.
     */
    @Override
    public void setCandidatesViewShown(boolean shown) {
        setCandidatesViewShownInternal(mInputView.isShown() 
                && shown && !mKeyboardSwitcher.isTwelve());
    }
    
    
    /**
     * Defers to onEvaluateInputViewShown, so nothing changes while the framework would not show
     * the input view.
     */
    private void setCandidatesViewShownInternal(boolean shown) {
    	if (onEvaluateInputViewShown()) {
            super.setCandidatesViewShown(shown);
        }
    }
    

    @Override public void onComputeInsets(InputMethodService.Insets outInsets) {
        super.onComputeInsets(outInsets);
        // Outside fullscreen mode, the content area ends where the visible area starts.
        if (!isFullscreenMode()) {
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
    }


    
    /**
     * Set when a long-press delete repeat arrives, so the next key replaces only mLastKeyCode and
     * keeps mBeforeLastKeyCode.
     */
    private boolean mMultiTapKey;
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The InputMethodService already takes care of the back
                // key for us, to dismiss the input method if it is shown.
                // However, our keyboard could be showing a pop-up window
                // that back should dismiss, so we first allow it to do that.
                if (event.getRepeatCount() == 0 && mInputView != null) {
                    if (mInputView.handleBack()) {
                        return true;
                    }
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * While the soft keyboard is shifted, a released arrow key is resent to the editor with shift
     * meta state so that it extends the selection, and the original event is consumed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mInputView!=null && mInputView.isShown()) {
                    if (mInputView.isShifted()) {
                        // Enable shift key and DPAD to do selections                        
                        KeyEvent newEvent = new KeyEvent(
                                event.getDownTime(), event.getEventTime(),
                                event.getAction(), event.getKeyCode(),
                                event.getRepeatCount(), event.getDeviceId(),
                                event.getScanCode(),
                                KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_SHIFT_ON);
                        InputConnection ic = getCurrentInputConnection();
                        if (ic != null) ic.sendKeyEvent(newEvent);
                        return true;
                    }
                }
            	break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Empties mComposing whenever it holds text, but sends it to the editor only in the in-word or
     * picked-after-word states. When prediction was active, prediction ends, the typed word is
     * learned, and the strip returns to punctuation. mWord is reset last because getTypedWord must
     * still read it.
     */
    private void commitTyped(InputConnection inputConnection) {
        if (mComposing.length() > 0) {
            final TextEntryState state = TextEntryState.getState();
            if (inputConnection != null 
                    && (state == TextEntryState.STATE_IN_WORD 
                    || state == TextEntryState.STATE_PICKED_SUGGESTION_AFTER_WORD)) {
                inputConnection.commitText(mComposing, 1);
            }
            if (mPredicting){
                mPredicting = false;
                // When predicting in a field with prediction on, the typed word is also learned by
                // the auto dictionary, with FREQUENCY_FOR_TYPED (1).
                mCommittedLength = mComposing.length();
                TextEntryState.acceptedTyped(mComposing);

                CharSequence typedWord = mWord.getTypedWord();
                if (isPredictionOn()) {
                    mAutoDictionary.addWordAndItsComposedString(typedWord, mComposing, FREQUENCY_FOR_TYPED);
                }
                updateSuggestions();
                mWord.reset();            	
            }
            mComposing.setLength(0);
            
        }
    }

    /**
     * Waits 50 ms and drops any pending request first, so several cursor updates in a row produce
     * one shift refresh.
     */
    private void postUpdateShiftKeyState() {
        mHandler.removeMessages(MSG_UPDATE_SHIFT_STATE);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_UPDATE_SHIFT_STATE), 50);
    }

    /**
     * Shift follows caps lock, or the editor's caps mode at the cursor when auto-cap is on, and
     * only on the alphabet keyboard with a live connection.
     */
    public void updateShiftKeyState(EditorInfo attr) {
        InputConnection ic = getCurrentInputConnection();
        if (attr != null && mInputView != null && mKeyboardSwitcher.isAlphabetMode()
                && ic != null) {
            int caps = 0;
            EditorInfo ei = getCurrentInputEditorInfo();
            if (mAutoCap && ei != null && ei.inputType != InputType.TYPE_NULL) {
                caps = ic.getCursorCapsMode(attr.inputType);
            }
            mInputView.setShifted(mCapsLock || caps != 0, false);
        }
        
        // Runs on every call regardless of mode: the Sky layout and all landscape layouts drop
        // their Korean shift state.
        if (mKeyboardSwitcher.isSkyLayout() || isLandscapeMode()) {
            mKeyboardSwitcher.resetKoreanShift();
        }
    }

    /**
     * Turns a space followed by a sentence separator into the separator and a space. Example: "abc
     * ." becomes "abc. ". The third character back must not be a space, so text that is only " ."
     * stays as it is.
     */
    private void swapPunctuationAndSpace() {
        final InputConnection ic = getCurrentInputConnection();
        if (ic == null) return;
        CharSequence lastTwo = ic.getTextBeforeCursor(2, 0);
        if (lastTwo != null && lastTwo.length() == 2
                && lastTwo.charAt(0) == KEYCODE_SPACE
                && ic.getTextBeforeCursor(3, 0).charAt(0) != KEYCODE_SPACE
                && isSentenceSeparator(lastTwo.charAt(1))) {
            	ic.beginBatchEdit();
            	ic.deleteSurroundingText(2, 0);
            	ic.commitText(lastTwo.charAt(1) + " ", 1);
            	ic.endBatchEdit();
            	updateShiftKeyState(getCurrentInputEditorInfo());
            	mJustAddedAutoSpace = true;
        }
    }

    /**
     * Example: "x. ." becomes "x ..". handleSeparator calls it when a period follows an accepted
     * word and its swapped punctuation.
     */
    private void reswapPeriodAndSpace() {
       
        final InputConnection ic = getCurrentInputConnection();
        if (ic == null) return;
        CharSequence lastThree = ic.getTextBeforeCursor(3, 0);
        if (lastThree != null && lastThree.length() == 3
                && lastThree.charAt(0) == KEYCODE_PERIOD
                && lastThree.charAt(1) == KEYCODE_SPACE
                && lastThree.charAt(2) == KEYCODE_PERIOD) {
      
            ic.beginBatchEdit();
            ic.deleteSurroundingText(3, 0);
            ic.commitText(" ..", 1);
            ic.endBatchEdit();
            updateShiftKeyState(getCurrentInputEditorInfo());
            
        }
    }

    
    // Turns two spaces after a letter or digit into a period and a space.
    private void doubleSpace() {
        // With correction off the two spaces stay. Example: "hi  " becomes "hi. ". Korean
        // characters count as letters through isLetterOrDigit.
        if (mCorrectionMode == 0) {
            return;
        }
        final InputConnection ic = getCurrentInputConnection();
        if (ic == null) return;
        CharSequence lastThree = ic.getTextBeforeCursor(3, 0);
        if (lastThree != null && lastThree.length() == 3
                && isLetterOrDigit(lastThree.charAt(0)) 
                && lastThree.charAt(1) == KEYCODE_SPACE
                && lastThree.charAt(2) == KEYCODE_SPACE) {
            ic.beginBatchEdit();
            ic.deleteSurroundingText(2, 0);
            ic.commitText(". ", 1);
            ic.endBatchEdit();
            updateShiftKeyState(getCurrentInputEditorInfo());
            mJustAddedAutoSpace = true;
        }
    }
    

     /**
      * Drops an existing period before the cursor when the inserted text starts with one. text
      * must be non-empty whenever a period precedes the cursor.
      */
     private void maybeRemovePreviousPeriod(CharSequence text) {
        final InputConnection ic = getCurrentInputConnection();
        if (ic == null) return;
        CharSequence lastOne = ic.getTextBeforeCursor(1, 0);
        if (!TextUtils.isEmpty(lastOne) && lastOne.charAt(0) == KEYCODE_PERIOD
                && text.charAt(0) == KEYCODE_PERIOD) {
            ic.deleteSurroundingText(1, 0);
        }
    }

    /**
     * Deletes one space right before the cursor; any other character is left alone.
     */
    private void removeTrailingSpace() {
        final InputConnection ic = getCurrentInputConnection();
        if (ic == null) return;
        CharSequence lastOne = ic.getTextBeforeCursor(1, 0);
        if (lastOne != null && lastOne.length() == 1 &&
                lastOne.charAt(0) == KEYCODE_SPACE) {
            ic.deleteSurroundingText(1, 0);
        }
    }

    /**
     * Stores the string in the user dictionary with a fixed weight of 128, and reports true in
     * every case.
     */
    public boolean addComposedStringToDictionary(String text)  {
         mUserDictionary.addComposedString(text, 128);
         return true;
    }
    
    /**
     * Also counts as a letter any character that KoreanCharacter classifies as Korean.
     */
    private boolean isLetterOrDigit(char code) {
        return Character.isLetterOrDigit(code)
                || KoreanCharacter.letterType(code) != KoreanCharacter.LetterType.NON_KOREAN;
    }

    private boolean isLetter(char code) {
        return Character.isLetter(code)
                || KoreanCharacter.letterType(code) != KoreanCharacter.LetterType.NON_KOREAN;
    }

    /**
     * Wraps every key so that a failure is rethrown with the key code, the composition, the
     * predicted word and the entry state in its message. If building that message fails too, it
     * stays "N/A".
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes, int x, int y) {
        try {
            onKeyInternal(primaryCode, keyCodes, x, y);
        } catch (Exception e) {
            String msg = "N/A";
            try {
                msg = "keyCode:" + primaryCode
                        + ", mComposing:" + mComposing.toString()
                        + ", mWord:" + mWord.getTypedWord()
                        + ", mPredicting:" + mPredicting
                        + ", TextEntryState:" + TextEntryState.getState();
            } catch (Exception inner) {
            }
            throw new RuntimeException(msg, e);
        }
    }
    
    // Implementation of KeyboardViewListener
    private void onKeyInternal(int primaryCode, int[] keyCodes, int x, int y) {
        if (Logger.DEBUG) Logger.d("onKey(: " + primaryCode
        	+ "/" + mComposing.length()
        	+ "/" + mWord.size()
        	+ "/" + mPredicting
        	+ "/" + TextEntryState.getState());
        // mDeleteCount survives only across deletes, each within QUICK_PRESS of the previous key,
        // and is reset before handleBackspace runs.
        long when = SystemClock.uptimeMillis();
        if (primaryCode != Keyboard.KEYCODE_DELETE || when > mLastKeyTime + QUICK_PRESS) {
            mDeleteCount = 0;
        }
        final KeyboardSwitcher switcher = mKeyboardSwitcher;
        // Negative codes are function keys. Delete, close, mode change and shift take the
        // platform keyboard's codes; the others are this keyboard's own actions. Every code
        // that is not a function key or tab is a character or a separator.
        switch (primaryCode) {
            case -128:
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showInputMethodPicker();
                break;
            // Commits the composition inside a batch edit so it is part of the select-all cut.
            case -127: {
                InputConnection ic = getCurrentInputConnection();
                ic.beginBatchEdit();
                commitTyped(ic);
                ic.endBatchEdit();
                InputConnection ic2 = getCurrentInputConnection();
                if (ic2 != null) {
                    ic2.performContextMenuAction(android.R.id.selectAll);
                    ic2.performContextMenuAction(android.R.id.cut);
                    mInputView.invalidateAllKeys();
                }
                break;
            }
            case -126: {
                InputConnection ic = getCurrentInputConnection();
                ic.beginBatchEdit();
                commitTyped(ic);
                ic.endBatchEdit();
                InputConnection ic2 = getCurrentInputConnection();
                if (ic2 != null) {
                    ic2.performContextMenuAction(android.R.id.selectAll);
                    ic2.performContextMenuAction(android.R.id.copy);
                    mInputView.invalidateAllKeys();
                }
                break;
            }
            case -125:
                NextKeyboard();
                break;
            case -124:
                handleClose();
                break;
            case -123:
                downArrow();
                break;
            case -122:
                upArrow();
                break;
            case -121:
                rightArrow();
                break;
            case -120:
                leftArrow();
                break;
            case -119:
                changeKeyboardSymMode();
                break;
            case -118:
                changeKeyboardNumberMode();
                break;
            case -117:
            	// Selecting everything and then deleting it clears the field.
            	getCurrentInputConnection().performContextMenuAction(android.R.id.selectAll);
            	mIsStartSelectText = false;
            	sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
            	mInputView.invalidateAllKeys();
            	break;
            case -116:
            	getCurrentInputConnection().performContextMenuAction(android.R.id.selectAll);
            	mIsStartSelectText = false;
            	mInputView.invalidateAllKeys();
            	break;
            case -115:
            	getCurrentInputConnection().performContextMenuAction(android.R.id.paste);
            	mIsStartSelectText = false;
            	mInputView.invalidateAllKeys();
            	break;
            case -114:
            	getCurrentInputConnection().performContextMenuAction(android.R.id.copy);
            	mIsStartSelectText = false;
            	mInputView.invalidateAllKeys();
            	break;
            case -113:
            	getCurrentInputConnection().performContextMenuAction(android.R.id.cut);
            	mIsStartSelectText = false;
            	mInputView.invalidateAllKeys();
            	break;
            // Reserved codes with no action here; the switcher still sees them at the end of this
            // method.
            case -112:
            case -105:
            case KoreanKeyboardView.KEYCODE_OPTIONS:
                break;
            case -111:
                downArrow();
                break;
            case -110:
                upArrow();
                break;
            case -109:
                rightArrow();
                break;
            case -108:
                leftArrow();
                break;
            case -107:
                changeKeyboardSymbolModeII();
                break;
            case -106:
                handleShift(false);
                break;
            case KoreanKeyboardView.KEYCODE_OPTIONS_LONGPRESS:
                showOptionsMenu();
                break;
            case KoreanKeyboardView.KEYCODE_VOICE:
                if (VOICE_INSTALLED) {
                    startListening(false);
                }
                break;
            case KoreanKeyboardView.KEYCODE_MODE_KOREAN:
            	changeKeyboardKoreanMode();
            	break;
            // Alphabet example: with caps lock on, handleShift finds the keyboard shifted, flips
            // caps lock off and unshifts it. With caps lock off, the long press turns it on.
            case KoreanKeyboardView.KEYCODE_SHIFT_LONGPRESS: // caps lock
                if (mCapsLock) handleShift(false);
                else toggleCapsLock();
                break;
            case Keyboard.KEYCODE_DELETE:
                handleBackspace(keyCodes);
                mDeleteCount++;
                break;
            case Keyboard.KEYCODE_CANCEL: // close the keyboard
        		// While the options dialog is open, the cancel key leaves the keyboard up.
        		if (mOptionsDialog != null && mOptionsDialog.isShowing()) break;
        		handleClose();
                break;
            case Keyboard.KEYCODE_MODE_CHANGE:
                changeKeyboardSymbolMode();
                break;
            case Keyboard.KEYCODE_SHIFT:
                handleShift(false);
                break;
            case KoreanKeyboardView.KEYCODE_TAB:
                handleTab();
                break;
            default:
            	// Enter keeps the auto-space flag so handleSeparator can strip the trailing space
            	// before the newline; any other character clears it.
            	if (primaryCode != KEYCODE_ENTER) {
            		mJustAddedAutoSpace = false;
            	}
            	
                // Separators come from the word_separators resource; everything else, digits
                // included, goes through handleCharacter.
                if(isWordSeparator(primaryCode)) {            	
                	handleSeparator(primaryCode);
                } else {         
                	handleCharacter(primaryCode, keyCodes, when);
                }
        	mJustRevertedSeparator = null;
        	break;
        }
        // When the switcher reports that this key should leave the current keyboard, the symbol
        // mode is toggled back.
        if (switcher.onKey(primaryCode)) {
            changeKeyboardSymbolMode();
        }

        if (Logger.DEBUG) Logger.d("onKey): " + primaryCode
                        	+ "/" + mComposing.length()
                        	+ "/" + mWord.size()
                        	+ "/" + mPredicting
                        	+ "/" + TextEntryState.getState());

        // A long-pressed delete keeps the previous key codes for multi-tap detection
        if (!(primaryCode == Keyboard.KEYCODE_DELETE && keyCodes.length == 1
                && keyCodes[0] == Keyboard.KEYCODE_DELETE)) {
        	// Normal keys shift the history: the old last key becomes the one before. Trace with
        	// keys A, a long-press delete, then B: the delete only sets mMultiTapKey, and B
        	// replaces A as the last key without shifting it back, so the key before stays as it
        	// was before A.
        	if (!mMultiTapKey) {
	        	mBeforeLastKeyCode = mLastKeyCode;
	        	mBeforeLastKeyTime = mLastKeyTime;
        	} else {
        		mMultiTapKey = false;
        	}
            mLastKeyCode = primaryCode;
            mLastKeyTime = when;
        } else {
        	mMultiTapKey = true;
        }
        
    }

    /**
     * Multi-character keys commit highlighted voice text and the composition first, remove a
     * period that would be doubled, then insert the text as one batch edit.
     */
    @Override
    public void onText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        if (VOICE_INSTALLED && mVoiceInputHighlighted) {
            commitVoiceInput(ic);
        }
        if (ic == null) return;

        ic.beginBatchEdit();
        commitTyped(ic);
        maybeRemovePreviousPeriod(text);
        ic.commitText(text, 1);
        ic.endBatchEdit();
        updateShiftKeyState(getCurrentInputEditorInfo());
        mJustRevertedSeparator = null;
        mJustAddedAutoSpace = false;
    }

    
    @Override
    public void onCancel() {
        // User released a finger outside any key
    }
    
    /**
     * Backspace first reverts highlighted voice text and counts it for logging. Otherwise it
     * shortens the composition if there is one, or deletes in the editor, and lets TextEntryState
     * decide whether the last commit is undone.
     */
    private void handleBackspace(int[] keyCodes) {
        boolean deleteChar = false;
        InputConnection ic = getCurrentInputConnection();
        if (VOICE_INSTALLED && mVoiceInputHighlighted) {
            mVoiceInput.incrementTextModificationDeleteCount(mVoiceResultLength);
            revertVoiceInput(ic);
            return;
        }

        if (ic == null) return;
        
        // keyCodes equal to exactly [KEYCODE_DELETE] marks a long-press repeat, the same test
        // onKeyInternal uses. With composition pending it only trims the buffers and returns
        // before TextEntryState hears of it.
        if (keyCodes != null 
         && keyCodes.length == 1
         && keyCodes[0] == Keyboard.KEYCODE_DELETE
         && mComposing.length() > 0) {
        	// handle "long press delete" the first time to delete only the last character
        	int cnt = mComposing.deleteLast();
            if (mPredicting) {
            	mWord.deleteLastN(cnt);
            }
            return;
        }
        
        if (mPredicting) {
            if (mComposing.length() > 0) {
            	// deleteLast reports how many WordComposer entries the removed part stands for, so
            	// mWord shrinks by the same amount.
            	mComposing.resetII();
            	int cnt = mComposing.deleteLast();
                mWord.deleteLastN(cnt);
                ic.setComposingText(mComposing, 1);
                // Once the composition is empty the word is over, and the next backspace deletes
                // directly in the editor.
                if (mComposing.length() == 0) {
                    mPredicting = false;
                }
                postUpdateSuggestions();
            } else {
                // Prediction is on but nothing is composed: one character is removed directly, and
                // deleteChar stays false, so no key event follows.
                ic.deleteSurroundingText(1, 0); 
            }
 
        } else {
        	// Without prediction, an in-word composition loses its last unit. Any other state
        	// marks a real DEL key event and drops both buffers.
        	if (TextEntryState.getState() == TextEntryState.STATE_IN_WORD
        			&& mComposing.length() > 0) {
        		mComposing.deleteLast();
        	} else {
        		deleteChar = true;
        		mComposing.setLength(0);
        		mWord.reset();
        	}
        }
        postUpdateShiftKeyState();
        TextEntryState.backspace();

        // An undo-commit state sends a single DEL through revertLastWord instead of the normal
        // path.
        if (TextEntryState.getState() == TextEntryState.STATE_UNDO_COMMIT) {
            revertLastWord(deleteChar);
            return;
        } else {
            if (deleteChar) {
            	sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL); 
                // Past the threshold each press deletes two characters; for example, the 22nd
                // rapid delete sends two DEL events.
                if (mDeleteCount > DELETE_ACCELERATE_AT) {
                    sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL); 
                }
            }
            mJustRevertedSeparator = null;
        }

       
    }

    /**
     * Every arrow key first commits highlighted voice text or the composition, so the move does
     * not carry it along, and then sends exactly one DPAD event.
     */
    private void downArrow() {
        InputConnection ic = getCurrentInputConnection();
        if (VOICE_INSTALLED && mVoiceInputHighlighted) {
            commitVoiceInput(ic);
        } else {
            // With nothing composed the key event is sent at once and the method returns, so it is
            // never sent twice.
            if (mComposing.length() > 0) {
                ic.beginBatchEdit();
                commitTyped(ic);
                ic.endBatchEdit();
            } else {
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
                return;
            }
        }
        sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);      
    }

    /**
     * Same pattern as downArrow, moving right.
     */
    private void rightArrow() {
        InputConnection ic = getCurrentInputConnection();
        if (VOICE_INSTALLED && mVoiceInputHighlighted) {
            commitVoiceInput(ic);
        } else {
            if (mComposing.length() > 0) {
                ic.beginBatchEdit();
                commitTyped(ic);
                ic.endBatchEdit();
            } else {
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
                return;
            }
        }
        sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);             
    }

    
    /**
     * Same pattern as downArrow, moving left.
     */
    private void leftArrow() {
        InputConnection ic = getCurrentInputConnection();
        if (VOICE_INSTALLED && mVoiceInputHighlighted) {
            commitVoiceInput(ic);
        } else {
            if (mComposing.length() > 0) {
                ic.beginBatchEdit();
                commitTyped(ic);
                ic.endBatchEdit();
            } else {
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
                return;
            }
        }
        sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);             
    }
    

    /**
     * Same pattern as downArrow, moving up.
     */
    private void upArrow() {
        InputConnection ic = getCurrentInputConnection();
        if (VOICE_INSTALLED && mVoiceInputHighlighted) {
            commitVoiceInput(ic);
        } else {
            if (mComposing.length() > 0) {
                ic.beginBatchEdit();
                commitTyped(ic);
                ic.endBatchEdit();
            } else {
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
                return;
            }
        } 
        sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
    }
    
    private void handleTab() {
    	EditorInfo ei = getCurrentInputEditorInfo();
        int imeOptions = ei.imeOptions;
        
        // With the navigate-next bit the editor receives IME_ACTION_NEXT, and with neither bit a
        // TAB key event is sent. With only the navigate-previous bit set, no action is taken.
        boolean isNextNavi = (imeOptions & IME_FLAG_NAVIGATE_NEXT) != 0;
        boolean isPrevNavi = (imeOptions & IME_FLAG_NAVIGATE_PREVIOUS) != 0;
        
        if ((!isNextNavi) && (!isPrevNavi)){
        	sendDownUpKeyEvents(KeyEvent.KEYCODE_TAB); 
        } else {
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
            	if (isNextNavi){
            		ic.performEditorAction(EditorInfo.IME_ACTION_NEXT);
            	}
            }
        }
    }
  
    /**
     * Alphabet cycle: unshifted gives shift; shifted turns caps lock on and stays shifted;
     * pressing again turns caps lock off and unshifts. Other keyboards only toggle the switcher's
     * shift. onlyLookLock is passed to the view unchanged.
     */
    private void handleShift(boolean onlyLookLock) {
        if (mKeyboardSwitcher.isAlphabetMode()) {
            // Alphabet keyboard
        	checkToggleCapsLock();
            mInputView.setShifted(mCapsLock || !mInputView.isShifted(), onlyLookLock);
        } else {
            mKeyboardSwitcher.toggleShift();
        }
    }
    
    /**
     * Key history written at the end of onKeyInternal. It is read for multi-tap timing and for
     * handleConsonantConflict, which needs the previous two keys.
     */
    private int mLastKeyCode;
    private int mBeforeLastKeyCode;
    private long mLastKeyTime;
    private long mBeforeLastKeyTime;
    
    
    /**
     * Handles conflicts of double consonants.
     */
    private void handleConsonantConflict(int primaryCode) {
    	// Runs before the vowel is appended. It weighs composition plus vowel against a variant
    	// with the double consonant split into two single consonants, and if the variant is more
    	// frequent, rewrites mComposing without the vowel. handleCharacter appends the vowel
    	// afterwards.
    	if (KoreanCharacter.isDoubleConsonant((char)mLastKeyCode)) {
    		StringBuilder origComp = new StringBuilder(mComposing.toCanonicalForm());
    		origComp.append((char)primaryCode);
    		char singleConsonant = KoreanCharacter.toSingleConsonant((char)mLastKeyCode);
    		// The variant drops the last two canonical characters, the double consonant and the
    		// new vowel, and appends the single consonant twice. origLen marks the length before
    		// the vowel.
    		StringBuilder altComp = new StringBuilder(origComp.substring(0, origComp.length() - 2));
    		altComp.append(singleConsonant);
    		altComp.append(singleConsonant);
    		int origLen = altComp.length();
    		altComp.append((char)primaryCode);

    		// measure the frequency
    		int origHitCnt = -1; 
    		int altHitCnt = -1;
    		// Tries suffixes starting at each successive syllable boundary of the composition and
    		// stops at the first start where either lookup gives something other than -1.
    		for (int i = 0, length = mComposing.length(); 
    				i < length && origHitCnt == -1 && altHitCnt == -1; 
    				i++) {
    			String combinable = mComposing.subSequence(0, i).toString();
    			int offset = KoreanStringBuilder.toCanonicalForm(combinable).length();
    			origHitCnt = mSuggest.getWordFrequency(origComp.substring(offset));
    			altHitCnt = mSuggest.getWordFrequency(altComp.substring(offset));
    		}
    		
    		// Only a strictly higher frequency for the variant changes anything; ties keep the
    		// original.
    		if (altHitCnt > origHitCnt) {	// use alternative syllable
    			// i.e., 밟 to 발바닥
    			mComposing.setLength(0);
    			for (int i = 0; i < origLen; i++) {
    				mComposing.append(altComp.charAt(i));
    			}

    			// mWord replaces its last entry, the double consonant, with two single consonant
    			// entries, matching the rewritten composition.
    			if (mPredicting) {
	    			mWord.deleteLast();
	    			mWord.add(singleConsonant, new int[]{singleConsonant});
	    			mWord.add(singleConsonant, new int[]{singleConsonant});
    			}
    		}
    		
    		
    	} else if (KoreanCharacter.isDoubleConsonant((char)mBeforeLastKeyCode)) {
    		// Second case: the key before last was a double consonant and the last key was its
    		// single form. The variant writes those last two keys in the opposite order before the
    		// vowel.
    		if (KoreanCharacter.toSingleConsonant((char)mBeforeLastKeyCode) == mLastKeyCode) {
	    		StringBuilder origComp = new StringBuilder(mComposing.toCanonicalForm());
	    		origComp.append((char)primaryCode);
	    		int origComplen = origComp.length();
	    		// At least four canonical characters are needed, so that three can be removed and
	    		// the prefix cut is valid.
	    		if (origComplen >= 4) {
	    			StringBuilder altComp = new StringBuilder(origComp.substring(0, origComplen - 3));
	    			altComp.append((char) mLastKeyCode);
	    			altComp.append((char) mBeforeLastKeyCode);
	    			int origLen = altComp.length();
	        		altComp.append((char)primaryCode);    			

	        		// measure the frequency
	        		int origHitCnt = -1; 
	        		int altHitCnt = -1;
	        		for (int i = 0, length = mComposing.length(); 
	        				i < length && origHitCnt == -1 && altHitCnt == -1; 
	        				i++) {
	        			String combinable = mComposing.subSequence(0, i).toString();
	        			int offset = KoreanStringBuilder.toCanonicalForm(combinable).length();
	        			origHitCnt = mSuggest.getWordFrequency(origComp.substring(offset));
	        			altHitCnt = mSuggest.getWordFrequency(altComp.substring(offset));
	        		}
	        		
	        		
	    			if (altHitCnt > origHitCnt) {	// use altComp syllable
	    				// i.e., 않으 to 앉으
	    				mComposing.setLength(0);
	        			for (int i = 0; i < origLen; i++) {
	        				mComposing.append(altComp.charAt(i));
	        			}
	    		
	        			// The last two mWord entries are replaced by the same two keys in reversed
	        			// order.
	        			if (mPredicting) {
			    			mWord.deleteLast();
			    			mWord.deleteLast();
			    			mWord.add(mLastKeyCode , new int[] { mLastKeyCode });
			    			mWord.add(mBeforeLastKeyCode , new int[] { mBeforeLastKeyCode });
	        			}
	    			}
	    		}
    		}
    	}
    }
    
    
    /**
     * Ends the current word at a separator by auto-correcting or committing it. It then types the
     * separator, applies the period and space rewrites, and updates state, all inside one batch
     * edit when a connection exists.
     */
    private void handleSeparator(int primaryCode) {
        boolean pickedDefault = false;
        InputConnection ic = getCurrentInputConnection();
        if (VOICE_INSTALLED && mVoiceInputHighlighted) {
            commitVoiceInput(ic);
        }
        
        if (mAfterVoiceInput) {
            // Assume input length is 1. This assumption fails for smiley face insertions.
            mVoiceInput.incrementTextModificationInsertPunctuationCount(1);
        }
        // The batch edit covers the commit, the separator and any space swaps, so the editor sees
        // a single change.
        if (ic != null) {
        	ic.beginBatchEdit();
        }

        // Auto-correction applies only while predicting, in a field with prediction on and
        // completions off, for any separator except an apostrophe. It is also skipped when this
        // same separator was just reverted; an empty mJustRevertedSeparator blocks it as well.
        if (mPredicting) {
            if (isPredictionOn() && mAutoCorrectOn && !mCompletionOn && primaryCode != '\''
                	&& (mJustRevertedSeparator == null 
                		|| (mJustRevertedSeparator.length() != 0 
                		&& mJustRevertedSeparator.charAt(0) != primaryCode))) {
            	pickDefaultSuggestion();
                // An auto-correction ended by a space marks that space as IME-added, so a
                // following Enter removes it.
                if (primaryCode == KEYCODE_SPACE) { 
                	mJustAddedAutoSpace = true;
                }
                pickedDefault = true;
            } else {
                // Without auto-correction the typed composition is committed unchanged.
                commitTyped(ic);
            }
        } else {
            commitTyped(ic);
        }

        // Remove the trailing auto space before a newline
        if (mJustAddedAutoSpace && primaryCode == KEYCODE_ENTER) {
           removeTrailingSpace();
           mJustAddedAutoSpace = false;
        }
        
        // commitTyped always empties mComposing, so it is still non-empty here only after
        // pickDefaultSuggestion committed the best word.
        if (primaryCode == KEYCODE_SPACE) {
           if (mComposing.length() <= 0) {
              sendKeyChar((char)primaryCode);
           } else if (!(mKeyboardSwitcher.isCs() && mSpaceComplete) && !(mKeyboardSwitcher.isSingleVowelLayout() && getFlagIsEnableComplete())) {
              sendKeyChar((char)primaryCode);
           }
        } else {
           sendKeyChar((char)primaryCode);           
        }
        
        // Both buffers are emptied on every path, including after an auto-correction that left
        // mComposing filled.
        mComposing.setLength(0);
        mWord.reset();
        
        // A period typed right after accepted word punctuation is rearranged by
        // reswapPeriodAndSpace before the state machine sees it.
        if (TextEntryState.getState() == TextEntryState.STATE_PUNCTUATION_AFTER_ACCEPTED
                && primaryCode == KEYCODE_PERIOD) {
        	 reswapPeriodAndSpace();
        }
        
        TextEntryState.typedCharacter((char) primaryCode, true);
        // Enter never triggers a swap. A space with double-space enabled tries doubleSpace unless
        // punctuation just followed an accepted word; every other separator tries
        // swapPunctuationAndSpace.
        if (TextEntryState.getState() == TextEntryState.STATE_PUNCTUATION_AFTER_ACCEPTED
                && primaryCode != KEYCODE_ENTER) {
           swapPunctuationAndSpace();
        } else if (primaryCode == KEYCODE_SPACE && getFlagIsEnableDoubleSpace()) {
           doubleSpace();
        } else if (primaryCode != KEYCODE_ENTER){
           swapPunctuationAndSpace();
        }
        if (pickedDefault && mBestWord != null) {
            TextEntryState.acceptedDefault(mComposing, mBestWord);
        }
        // Auto-cap is re-evaluated after the separator, for example after a period and a space.
        updateShiftKeyState(getCurrentInputEditorInfo());
        if (ic != null) {
        	ic.endBatchEdit();
        }
    }
    
    /**
     * Returns the shifted partner of a key code, or 0 when none exists. Example: the code at index
     * 4 returns the code at index 5, and a code smaller than the next key stops the scan early.
     */
    private int getShiftedKeyCode(int primaryCode) {
    	for (int i = 0; i < mShiftedKeyCodes.length; i+=2) {
    		if (mShiftedKeyCodes[i] == primaryCode) {
    			return mShiftedKeyCodes[i+1];
    		} else if (mShiftedKeyCodes[i] > primaryCode) {
    			break;
    		}
    	}
    	return 0;
    }
    
    /**
     * Commits the composition, cancels active recognition, hides the window, closes view popups
     * and ends the TextEntryState session.
     */
    private void handleClose() {
        commitTyped(getCurrentInputConnection());
        if (VOICE_INSTALLED & mRecognizing) {
            mVoiceInput.cancel();
        }
        requestHideSelf(0);
        mInputView.closing();
        TextEntryState.endSession();
    }

    /**
     * Reads the shift state of the keyboard object, not of the view.
     */
    private void checkToggleCapsLock() {
        if (mInputView.getKeyboard().isShifted()) {
            toggleCapsLock();
        }
    }

    /**
     * The flag flips in every mode, but the locked look is applied only to the alphabet keyboard.
     */
    private void toggleCapsLock() {
        mCapsLock = !mCapsLock;
        if (mKeyboardSwitcher.isAlphabetMode()) {
            ((KoreanKeyboard) mInputView.getKeyboard()).setShiftLocked(mCapsLock);
        }
    }

    /**
     * Suggestions refresh 100 ms after the last request. pickDefaultSuggestion flushes a pending
     * refresh so that a fast separator uses the latest word.
     */
    private void postUpdateSuggestions() {
        mHandler.removeMessages(MSG_UPDATE_SUGGESTIONS);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_UPDATE_SUGGESTIONS), 100);
    }

    private boolean isPredictionOn() {
        return mPredictionOn;
    }

    /**
     * The strip is meant to be visible only when prediction is on and the user enabled
     * suggestions.
     */
    private boolean isCandidateStripVisible() {
        return isPredictionOn() && mShowSuggestions;
    }

    /**
     * Outside prediction, the strip shows punctuation. While predicting, Suggest builds candidates
     * and the typed word's validity is checked, which decides both the highlight and mBestWord,
     * the word a separator will commit.
     */
    private void updateSuggestions() {
        if (mSuggest == null) {
            return;
        }

        if (!mPredicting) {
            mCandidateView.setSuggestions(mSuggestPuncList, false, false, false);
        } else {
            // The last argument is passed to Suggest unchanged as false.
            List<CharSequence> stringList = mSuggest.getSuggestions(mInputView, mWord, mComposing, false);
            boolean correctionAvailable = mSuggest.hasMinimalCorrection();
            CharSequence typedWord = mWord.getTypedWord();
            // If we're in basic correct
            boolean typedWordValid = mSuggest.isValidWord(typedWord)
                    || (preferCapitalization()
                            && mSuggest.isValidWord(typedWord.toString().toLowerCase()));
            // Under auto-complete, a valid typed word also counts as correctable. A word with
            // mostly capital letters never does.
            if (mCorrectionMode == 2) {
                correctionAvailable |= typedWordValid;
            }
            // Don't auto-correct words with multiple capital letter
            correctionAvailable &= !mWord.isMostlyCaps();

            mCandidateView.setSuggestions(stringList, false, typedWordValid, correctionAvailable);
            // The second candidate becomes the best word only when correction is available, the
            // typed word is invalid, the layout is not twelve-key and at least two candidates
            // exist. Otherwise the composition itself is kept; an empty list leaves no best word.
            if (stringList.size() > 0) {
                if (correctionAvailable && !typedWordValid && !mKeyboardSwitcher.isTwelve()
                        && stringList.size() > 1) {
                    mBestWord = stringList.get(1);
                } else {
                    mBestWord = mComposing;
                }
            } else {
                mBestWord = null;
            }
        }
        setCandidatesViewShown(isCandidateStripVisible() || mCompletionOn);
    }

    /**
     * Commits mBestWord on a separator after bringing it up to date. A null or empty best word
     * commits nothing here.
     */
    private void pickDefaultSuggestion() {
        // Complete any pending candidate query first
        if (mHandler.hasMessages(MSG_UPDATE_SUGGESTIONS)) {
            mHandler.removeMessages(MSG_UPDATE_SUGGESTIONS);
            updateSuggestions();
        }
        // mJustAccepted is set before the commit so the selection update it triggers is ignored.
        if (!TextUtils.isEmpty(mBestWord)) {
            TextEntryState.acceptedDefault(mComposing, mBestWord);
            mJustAccepted = true;
            pickSuggestion(mBestWord);
        }
    }

    /**
     * A tap on the strip commits an app completion, a punctuation key or a suggestion, each inside
     * a batch edit opened here.
     */
    public void pickSuggestionManually(int index, CharSequence suggestion) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.beginBatchEdit();
        }
        // App completions are used only when completions are on and the index falls within the
        // stored array.
        if (mCompletionOn && mCompletions != null && index >= 0
                && index < mCompletions.length) {
            CompletionInfo ci = mCompletions[index];
            if (ic != null) {
                ic.commitCompletion(ci);
                ic.endBatchEdit();
            }
            mCommittedLength = suggestion.length();
            if (mCandidateView != null) {
                mCandidateView.clear();
            }
            updateShiftKeyState(getCurrentInputEditorInfo());
        } else if (suggestion.length() == 1 && isWordSeparator(suggestion.charAt(0))) {
            // If this is a punctuation, apply it through the normal key press
            onKey(suggestion.charAt(0), null, -1, -1);
            if (ic != null) {
                ic.endBatchEdit();
            }
        } else {
            // A picked suggestion is committed and reported to TextEntryState, followed by a space
            // only in fields that allow auto-space.
            mJustAccepted = true;
            pickSuggestion(suggestion);
            TextEntryState.acceptedSuggestion(mComposing.toString(), suggestion);
            // Follow it with a space
            if (mAutoSpace) {
                sendSpace();
                mJustAddedAutoSpace = true;
            }
            // The state machine is told a space was typed even when auto-space is off.
            TextEntryState.typedCharacter(' ', true);
            if (ic != null) {
                ic.endBatchEdit();
            }
        }
    }

    /**
     * Commits a suggestion with the current capitalization, learns it when appropriate, and ends
     * prediction.
     */
    private void pickSuggestion(CharSequence suggestion) {
        // Caps lock gives all capitals, so "hello" becomes "HELLO". A capitalized word, or a
        // shifted alphabet keyboard, gives "Hello". Hangul has no case and is unaffected.
        if (mCapsLock) {
            suggestion = suggestion.toString().toUpperCase();
        } else if (preferCapitalization()
                || (mKeyboardSwitcher.isAlphabetMode() && mInputView.isShifted())) {
            suggestion = suggestion.toString().toUpperCase().charAt(0)
                    + suggestion.subSequence(1, suggestion.length()).toString();
        }
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(suggestion, 1);
        }
        // Learning uses the canonical form. A word already valid in the auto dictionary, or
        // unknown to Suggest, is added; a word Suggest knows that is not yet valid in the auto
        // dictionary is not added here.
        String canonical = KoreanStringBuilder.toCanonicalForm(suggestion);
        // Add the word to the auto dictionary if it's not a known word
        if (mAutoDictionary.isValidWord(canonical) || !mSuggest.isValidWord(canonical)) {
            mAutoDictionary.addWordAndItsComposedString(canonical, suggestion, FREQUENCY_FOR_PICKED);
        }
        // Prediction ends and the strip returns to punctuation.
        mPredicting = false;
        mCommittedLength = suggestion.length();
        if (mCandidateView != null) {
            mCandidateView.setSuggestions(mSuggestPuncList, false, false, false);
        }
        updateShiftKeyState(getCurrentInputEditorInfo());
    }

    /**
     * True when the character on either side of the cursor exists and is not a word separator; an
     * empty editor gives false.
     */
    private boolean isCursorTouchingWord() {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) return false;
        CharSequence toLeft = ic.getTextBeforeCursor(1, 0);
        CharSequence toRight = ic.getTextAfterCursor(1, 0);
        if (!TextUtils.isEmpty(toLeft)
                && !isWordSeparator(toLeft.charAt(0))) {
            return true;
        }
        if (!TextUtils.isEmpty(toRight)
                && !isWordSeparator(toRight.charAt(0))) {
            return true;
        }
        return false;
    }

    /**
     * Sends one DEL key event and clears the reverted-separator marker.
     */
    public void revertLastWord(boolean deleteChar) {
        final int length = mComposing.length();
        if (!mPredicting && length > 0) {
        }
        sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
        mJustRevertedSeparator = null;
    }

    protected String getWordSeparators() {
        return mWordSeparators;
    }

    /**
     * Casts the code to a char and looks for it in the separator resource string.
     */
    public boolean isWordSeparator(int code) {
        String separators = getWordSeparators();
        return separators.contains(String.valueOf((char) code));
    }

    public boolean isSentenceSeparator(int code) {
        return mSentenceSeparators.contains(String.valueOf((char) code));
    }

    /**
     * Sends the space as a key character and then refreshes auto-cap for the new position.
     */
    private void sendSpace() {
        sendKeyChar((char) KEYCODE_SPACE);
        updateShiftKeyState(getCurrentInputEditorInfo());
    }

    /**
     * Follows WordComposer's capitalized flag, which handleCharacter sets when a word starts while
     * shifted.
     */
    public boolean preferCapitalization() {
        return mWord.isCapitalized();
    }
    
    /**
     * Adds one character. Letters go to the prediction path, which updates both buffers and the
     * composing text; other characters go to a path that commits finished syllables and keeps the
     * rest composing. Shift, consonant conflicts and the layout's composing rules are applied
     * first.
     */
    private void handleCharacter(int primaryCode, int[] keyCodes, long when) {
        InputConnection ic = getCurrentInputConnection();
        if (VOICE_INSTALLED && mVoiceInputHighlighted) {
            commitVoiceInput(ic);
        }
        if (mAfterVoiceInput){
            mVoiceInput.incrementTextModificationInsertCount(1);
        }
        // A new word starts only when prediction is on, no word is predicted and the state machine
        // is not mid-word; the buffers left over from earlier input are cleared then.
        if (isPredictionOn() && !mPredicting
        		&& TextEntryState.getState() != TextEntryState.STATE_IN_WORD) {        	
        	mComposing.setLength(0);
        	mWord.reset();
        }
        // Any letter, Korean or not, enters the prediction path. mPredicting is not cleared here,
        // so digits typed later in the same word join it.
        if (isLetter((char) primaryCode)) {
        	mPredicting = true;
        }
        
        // Shift changes only the character used, taken from keyCodes. Function codes below zero
        // are dropped while shifted.
        if (mInputView.isShifted()) {
        	if (keyCodes == null || keyCodes[0] < 0)
        		return;
        	else if (keyCodes[0] > 0x10FFFF) {
        		// Values above 0x10FFFF, the largest Unicode code point, cannot be turned into a
        		// String by the code-point constructor below. Such keys only commit the
        		// composition and are dropped.
        		if (mComposing.length() > 0) {
	                ic.beginBatchEdit();
	            	commitTyped(ic);
	            	ic.endBatchEdit();
        		}
        		return;
        	}
            
            // Upper-cases the first candidate code rather than primaryCode. Korean has no case, so
            // only Latin letters change.
            String upperCase = new String(keyCodes, 0, 1).toUpperCase();
            primaryCode = upperCase.charAt(0);
        }
        
        // handle conflict of double consonant
        if (mKeyboardSwitcher.isSingleVowelLayout() && mAutoCorrectConsonantConflict
       		 && (mLastKeyTime - mBeforeLastKeyTime < mMultiTapTimeout * 2)
       		 && KoreanCharacter.letterType((char)primaryCode) == KoreanCharacter.LetterType.VOWEL
       		 && mComposing.length() > 0) {
       		// Runs only on the single-vowel layout with the setting on, with a vowel key and a
       		// non-empty composition. The previous two keys must also be closer together than twice
       		// the multi-tap timeout; for example, with a 400 ms timeout, the gap must be under 800
       		// ms.
       		handleConsonantConflict(primaryCode);
        }
                
        if (mPredicting) {
			// A word is marked capitalized only if shift is on when its first character is typed.
			if (mInputView.isShifted() && mComposing.length() == 0) {
            	mWord.setCapitalized(true);
            }
            
			if (keyCodes != null) {
	            // The first -1 slot receives the shifted partner, and the entered code is swapped
	            // to the front. Example: [a, b, -1] with b entered and s its partner becomes [a,
	            // b, s], then [b, a, s].
	            int shiftedKeyCode = getShiftedKeyCode(primaryCode);
	            if (shiftedKeyCode != 0) {
            		for (int i = 0; i < keyCodes.length; i++) {
            			if (keyCodes[i] == -1) {
            				keyCodes[i] = shiftedKeyCode;
            				break;
            			}
            		}
	            }
	            
	            if (primaryCode != keyCodes[0]) {
	            	for (int i = 1; i < keyCodes.length; i++) {
	            		if (primaryCode == keyCodes[i]) {
	            			keyCodes[i] = keyCodes[0];
	            			keyCodes[0] = primaryCode;
	            			break;
	            		}
	            	}
	            }
			}           
            
            // Compose according to the portrait keyboard layout
            if (!isLandscapeMode()) {
                // Layouts 0 and 1 and all landscape keyboards append directly. 2, 3 and 4 use
                // their own append variants, and any other index uses appendMo.
                switch (mKeyboardSwitcher.kbdLayout()) {
                    case 0:
                    case 1:
                        mComposing.append((char)primaryCode);
                        break;
                    case 2:
                        mComposing.appendCji((char)primaryCode);
                        break;
                    case 3:
                        mComposing.appendEz((char)primaryCode);
                        break;
                    case 4:
                        mComposing.appendSky((char)primaryCode);
                        break;
                    default:
                        mComposing.appendMo((char)primaryCode);
                        break;
                }
            } else {
                mComposing.append((char)primaryCode);
            }

            // mWord receives the reordered keyCodes, so its first code is the key actually
            // entered.
            mWord.add(primaryCode, keyCodes);
	        if (ic != null) {
	        	ic.setComposingText(mComposing, 1);
	        }
           
            // Suggestions refresh after a pause rather than on every key.
            postUpdateSuggestions();
        } else if (ic != null) {
            // Compose according to the portrait keyboard layout
            if (!isLandscapeMode()) {
                switch (mKeyboardSwitcher.kbdLayout()) {
                    case 0:
                    case 1:
                        mComposing.append((char)primaryCode);
                        break;
                    case 2:
                        mComposing.appendCji((char)primaryCode);
                        break;
                    case 3:
                        mComposing.appendEz((char)primaryCode);
                        break;
                    case 4:
                        mComposing.appendSky((char)primaryCode);
                        break;
                    default:
                        mComposing.appendMo((char)primaryCode);
                        break;
                }
            } else {
                mComposing.append((char)primaryCode);
            }

            // Syllables that can no longer change are returned here and committed, while the
            // still-open part stays as composing text.
            CharSequence resultText = mComposing.flushComposedChars();

            if (resultText.length() > 0) {
            	ic.commitText(resultText, 1);
            }

            if (mComposing.length() > 0) {
            	ic.setComposingText(mComposing, 1);
            }
        } 
        
        // Auto-cap is refreshed after every character.
        updateShiftKeyState(getCurrentInputEditorInfo());

        measureCps();
        // Reports the final, possibly upper-cased code, along with whether it counts as a
        // separator.
        TextEntryState.typedCharacter((char) primaryCode, isWordSeparator(primaryCode));        

    }
    
    // Implementation of KeyboardViewListener

    @Override
    public void onPress(int primaryCode) {
        // Feedback fires on press, before the key is handled on release.
        vibrate();
        playKeyClick(primaryCode);
    }
    
    @Override
    public void onRelease(int primaryCode) {
    }

    // update flags for silent mode
    private void updateRingerMode() {
        // The audio manager is fetched lazily; vibrate and silent modes both count as silent.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
        if (mAudioManager != null) {
            mSilentMode = (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL);
        }
    }
    
    /**
     * Does nothing when vibration is off or the duration is zero; the vibrator service is fetched
     * on first use.
     */
    private void vibrate() {
        if (!mVibrateOn)
            return;
        if (mVibrateDuration == 0)
            return;

        if (mVibrator == null) {
            mVibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        }
        mVibrator.vibrate(mVibrateDuration);
    }
    
    /**
     * Copies the raw composed form into the user dictionary unless that dictionary already accepts
     * the word.
     */
    private void promoteToUserDictionary(CharSequence suggestion, CharSequence raw, int freq) {
        if (mUserDictionary.isValidWord(suggestion)) return;
        mUserDictionary.addComposedString(raw, freq);
    }
    
    /**
     * Closes the keyboard before opening settings. The service has no activity task of its own, so
     * the intent needs FLAG_ACTIVITY_NEW_TASK.
     */
    private void launchSettings() {
        handleClose();
        Intent intent = new Intent();
        intent.setClass(KoreanIme.this, KoreanImeSettings.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    
    /**
     * Reads every setting into fields and into the current view, so mInputView must exist. Numeric
     * options are stored as strings and parsed, so a non-numeric stored value throws
     * NumberFormatException.
     */
    private void loadSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        mSky = prefs.getBoolean("Kbd_sky", true);
        mN = prefs.getBoolean("Kbd_n", true);
        mHangul = prefs.getBoolean("Kbd_hangul", true);
        mEz = prefs.getBoolean("Kbd_ez", true);
        mSk = prefs.getBoolean("Kbd_sk", true);
        mMo = prefs.getBoolean("Kbd_mo", true);

        // The skin is read here, but a new view is inflated only by the callers that compare it
        // with mOldSkinType.
        mSkinType = Integer.parseInt(prefs.getString("skin_selection", "1"));
        
        // Default swipe actions: left starts voice input, down closes the keyboard, and right and
        // up do nothing.
        mSwipeLeft = Integer.parseInt(prefs.getString("swipe_left", "2"));
        mSwipeRight = Integer.parseInt(prefs.getString("swipe_right", "0"));
        mSwipeUp = Integer.parseInt(prefs.getString("swipe_up", "0"));
        mSwipeDown = Integer.parseInt(prefs.getString("swipe_down", "1"));
        int longpressAbc = Integer.parseInt(prefs.getString("longpress_abc", "4"));
        mInputView.setLongpressAbc(longpressAbc);
        int longpressSpace = Integer.parseInt(prefs.getString("longpress_space", "12"));
        mInputView.setLongpressSpace(longpressSpace);
        int longpressSym = Integer.parseInt(prefs.getString("longpress_sym", "13"));
        mInputView.setLongpressSym(longpressSym);    
        // Several of these setters rebuild the keyboards, so one load can rebuild them more than
        // once.
        setEnableDoubleSpace(prefs.getBoolean("Enable_Doublespace", false));
                
        mLandFull = prefs.getBoolean("lansdcape_fullscreen", true);
        mPortFull = prefs.getBoolean("portrait_fullscreen", false);
        mKeyboardSwitcher.setLandKoreanKeyboardType(
        		Integer.parseInt(prefs.getString("land_korean_kbd_type", "0")));
        setEnableComplete(prefs.getBoolean("Enable_Complete", false));
        setSpaceComplete(prefs.getBoolean("Space_Complete", true));
        setHidePeriod(prefs.getBoolean("hide_period", false));
        setHideVoice(prefs.getBoolean("hide_voice", false));
        setEnableArrow(prefs.getBoolean("Enable_arrow", false));
        setArrange(Integer.parseInt(prefs.getString("arrange_layout", "0")));
        
        boolean displayPopupOnSetting = prefs.getBoolean("touch_popup", true);
        mInputView.setPreviewEnabled(displayPopupOnSetting);
        mInputView.setPreviewDisabled(true);
        mVibrateOn = prefs.getBoolean("vibrate_on", true);
        mVibrateDuration = KoreanImeSettings.getVibratorDuration(prefs);
        mSoundOn = prefs.getBoolean("sound_on", false);
        mSoundVolume = KoreanImeSettings.getSoundVolume(prefs);
        mAutoCap = prefs.getBoolean("auto_cap", true);
        mQuickFixes = prefs.getBoolean("quick_fixes", false);
        // If there is no auto text data, then quickfix is forced to "on", so that the other options
        // will continue to work
        if (AutoText.getSize(mInputView) < 1) mQuickFixes = true;
        
        // Suggestions need both the preference and quick fixes. When AutoText has no data, quick
        // fixes is forced on, so the suggestion setting alone decides.
        mShowSuggestions = prefs.getBoolean("show_suggestions", false) & mQuickFixes;

        boolean autoComplete = prefs.getBoolean("auto_complete",
                getResources().getBoolean(R.bool.enable_autocorrect)) ;
        autoComplete = autoComplete & mShowSuggestions;
        // Auto-correction also needs a Suggest to exist.
        mAutoCorrectOn = mSuggest != null && (autoComplete || mQuickFixes);

        // Example: show_suggestions on, quick fixes on and auto_complete on give mode 2. With
        // show_suggestions off, autoComplete becomes false, giving mode 1 with quick fixes or 0
        // without.
        mCorrectionMode = autoComplete ? 2 : (mQuickFixes ? 1 : 0);
        mKeyboardSwitcher.setKoreanKeyboardType(
        		prefs.getString("korean_kbd_type", "HANGUL"));
		// Any value other than "layout" keeps voice input in Korean.
		mVoiceInputAccordingLayout = prefs.getString("voice_ime_language", "korean").equals("layout");
        mMultiTapTimeout = KoreanImeSettings.getMultitapTimeout(prefs);
        // The multi-tap and long-press timings are static in PointerTracker, so they apply to
        // every tracker.
        PointerTracker.setMultiTapKeyTimeout(mMultiTapTimeout);
        PointerTracker.setLongpressTime(KoreanImeSettings.getLongpressTime(prefs));
        
        // Heights go to static setters on KoreanKeyboard, which affects keyboards built after this
        // call.
        mHeight = KoreanImeSettings.getHeight(prefs);
        KoreanKeyboard.setHeight(mHeight);
        mLandHeight = KoreanImeSettings.getLandHeight(prefs);
        KoreanKeyboard.setLandHeight(mLandHeight);
        mInputView.setTransparency(KoreanImeSettings.getOpacity(prefs));
        mInputView.setTextSize(KoreanImeSettings.getTextSize(prefs));
        mInputView.setFactor(KoreanImeSettings.getFactor(prefs));
        
        mAutoCorrectConsonantConflict = prefs.getBoolean("autocorrect_consonant_conflict", true);
        String sound = prefs.getString("sound_style", "Android");
        // An unknown style name leaves mTock at 0, which plays the platform sound effects.
        mTock = 0;
        if (sound.equals("iPhone")) {
            mTock = 1;
            if (Sound[1] == -1) Sound[1] = mSoundPool.load(this, R.raw.tock, 1);
        } else if (sound.equals("Galaxy")) {
            mTock = 2;
            if (Sound[2] == -1) Sound[2] = mSoundPool.load(this, R.raw.keypress, 1);
        } else if (sound.equals("Win7")) {
            mTock = 3;
            if (Sound[3] == -1) Sound[3] = mSoundPool.load(this, R.raw.win7, 1);
        } else if (sound.equals("WaterDrop")) {
            mTock = 4;
            if (Sound[4] == -1) Sound[4] = mSoundPool.load(this, R.raw.water, 1);
        }
    }

    /**
     * Each character of the resource becomes its own strip entry; for example, ".,?" gives three
     * entries.
     */
    private void initSuggestPuncList() {
    	mSuggestPuncList = new ArrayList<CharSequence>();
		String suggestPuncs = getResources().getString(R.string.suggested_punctuations);
        if (suggestPuncs != null) {
            for (int i = 0; i < suggestPuncs.length(); i++) {
            	mSuggestPuncList.add(String.valueOf(suggestPuncs.charAt(i)));
            }
        }
    }
    
    /**
     * Shows a two-item dialog for settings or the input method picker. The service has no activity
     * window, so the dialog is attached to the keyboard's window token as an attached dialog.
     */
    private void showOptionsMenu() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setIcon(R.drawable.ic_dialog_keyboard);
        builder.setNegativeButton(android.R.string.cancel, null);
        CharSequence itemSettings = getString(R.string.ime_settings);
        CharSequence itemInputMethod = getString(R.string.inputMethod);
        builder.setItems(new CharSequence[] {
                itemSettings, itemInputMethod},
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int position) {
                di.dismiss();
                switch (position) {
                    case POS_SETTINGS:
                        launchSettings();
                        break;
                    case POS_METHOD:
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                                .showInputMethodPicker();
                        break;
                }
            }
            
        });
        builder.setTitle(getResources().getString(R.string.ime_name));
        mOptionsDialog = builder.create();
        Window window = mOptionsDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = mInputView.getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        // FLAG_ALT_FOCUSABLE_IM inverts the window's input-method focus handling, so the dialog
        // does not become a target for this keyboard.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mOptionsDialog.show();
    }
    
    /**
     * Plays a click unless sound is off or the ringer is not normal.
     */
    private void playKeyClick(int primaryCode) {
        // if mAudioManager is null, we don't have the ringer state yet
        // mAudioManager will be set by updateRingerMode
        if (mAudioManager == null && mInputView != null) {
            updateRingerMode();
        }
        if (mSoundOn && !mSilentMode) {
            // A custom style plays the same sample for every key; the platform effects instead
            // differ for delete, enter and space.
            if (mTock > 0) {
            	mSoundPool.play(Sound[mTock], mSoundVolume, mSoundVolume, 1, 0, 0);
            } else {
                int sound = AudioManager.FX_KEYPRESS_STANDARD;
                switch (primaryCode) {
                    case Keyboard.KEYCODE_DELETE:
                        sound = AudioManager.FX_KEYPRESS_DELETE; break;
                    case KEYCODE_ENTER:
                        sound = AudioManager.FX_KEYPRESS_RETURN; break;
                    case ' ':
                        sound = AudioManager.FX_KEYPRESS_SPACEBAR; break;
                }
                mAudioManager.playSoundEffect(sound, mSoundVolume);
            }
        }
    }

   
    /**
     * Opens the system input method picker.
     */
    public void declineTos() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
        .showInputMethodPicker();
    }

    /**
     * After any keyboard switch, caps lock is reapplied to the new alphabet keyboard and the shift
     * state refreshed. The strip is hidden on the twelve-key layout. The four functions below
     * follow the same steps after their own toggle.
     */
    private void changeKeyboardNumberMode() {
        mKeyboardSwitcher.toggleNumber();
        final KoreanKeyboardView inputView = mInputView;
        if (mCapsLock && mKeyboardSwitcher.isAlphabetMode()) {
            ((KoreanKeyboard) inputView.getKeyboard()).setShiftLocked(mCapsLock);
        }
        updateShiftKeyState(getCurrentInputEditorInfo());

        if (mKeyboardSwitcher.isTwelve()) { 
        	setCandidatesViewShownInternal(false);
        }
    }

    /**
     * Same follow-up steps as changeKeyboardNumberMode, after toggleSym.
     */
    private void changeKeyboardSymMode() {
        mKeyboardSwitcher.toggleSym();
        final KoreanKeyboardView inputView = mInputView;
        if (mCapsLock && mKeyboardSwitcher.isAlphabetMode()) {
            ((KoreanKeyboard) inputView.getKeyboard()).setShiftLocked(mCapsLock);
        }
        updateShiftKeyState(getCurrentInputEditorInfo());

        if (mKeyboardSwitcher.isTwelve()) { 
        	setCandidatesViewShownInternal(false);
        }

    }
    
    /**
     * Same follow-up steps as changeKeyboardNumberMode, after toggleSymbols.
     */
    private void changeKeyboardSymbolMode() {
        mKeyboardSwitcher.toggleSymbols();
        final KoreanKeyboardView inputView = mInputView;
        if (mCapsLock && mKeyboardSwitcher.isAlphabetMode()) {
            ((KoreanKeyboard) inputView.getKeyboard()).setShiftLocked(mCapsLock);
        }
        updateShiftKeyState(getCurrentInputEditorInfo());
        if (mKeyboardSwitcher.isTwelve()) { 
        	setCandidatesViewShownInternal(false);
        }
    }

    /**
     * Same follow-up steps as changeKeyboardNumberMode, after toggleSymbolsII.
     */
    private void changeKeyboardSymbolModeII() {
        mKeyboardSwitcher.toggleSymbolsII();
        final KoreanKeyboardView inputView = mInputView;
        if (mCapsLock && mKeyboardSwitcher.isAlphabetMode()) {
            ((KoreanKeyboard) inputView.getKeyboard()).setShiftLocked(mCapsLock);
        }
        updateShiftKeyState(getCurrentInputEditorInfo());
        if (mKeyboardSwitcher.isTwelve()) { 
        	setCandidatesViewShownInternal(false);
        }
    }

    /**
     * Same follow-up steps as changeKeyboardNumberMode, after toggleKorean.
     */
    private void changeKeyboardKoreanMode() {
        mKeyboardSwitcher.toggleKorean();
        final KoreanKeyboardView inputView = mInputView;
        if (mCapsLock && mKeyboardSwitcher.isAlphabetMode()) {
            ((KoreanKeyboard) inputView.getKeyboard()).setShiftLocked(mCapsLock);
        }
        updateShiftKeyState(getCurrentInputEditorInfo());
        if (mKeyboardSwitcher.isTwelve()) { 
        	setCandidatesViewShownInternal(false);
        }
    }

 
    // VOICE INPUT
    private boolean mAfterVoiceInput;
    /**
     * mAfterVoiceInput stays true once a result was inserted in this field and drives the edit
     * logging. mVoiceInputHighlighted marks a result that the next key will commit or a backspace
     * will revert.
     */
    private boolean mVoiceInputHighlighted;

    /**
     * Null when voice is not installed; every use is guarded by VOICE_INSTALLED.
     */
    private VoiceInput mVoiceInput;
    /**
     * Flipped only inside Runnables posted to mHandler, so it changes after the calls that
     * schedule them return.
     */
    private boolean mRecognizing;
    /**
     * Length of the last result, reported as the delete count when a backspace reverts it.
     */
    private int mVoiceResultLength;
    
    /**
     * Results are ignored unless recognition is on screen.
     */
    @Override
    public void onVoiceResults(List<String> candidates, 
            Map<String, List<CharSequence>> alternatives) {
        if (!mRecognizing) {
            return;
        }
        
        // Only the first candidate is used, and it is handled on mHandler's thread through
        // MSG_VOICE_RESULT; the alternatives are not read.
        if (candidates.size() > 0) {
            Message m = mHandler.obtainMessage(MSG_VOICE_RESULT);
            m.obj = candidates.get(0);
            mHandler.sendMessage(m);
        }
    }

    @Override
    public void onCancelVoice() {
        if (mRecognizing) {
            switchToKeyboardView();
        }
    }

    /**
     * Restores the keyboard view, if one exists, on mHandler's thread.
     */
    private void switchToKeyboardView() {
        mHandler.post(new Runnable() {
            public void run() {
                mRecognizing = false;
                if (mInputView != null) {
                    setInputView(mInputView);
                }
                updateInputViewShown();
            }
        });
    }
    
    private void switchToRecognitionStatusView() {
        // The flag is captured now because onConfigurationChanged resets it before the posted
        // Runnable runs.
        final boolean configChange = mConfigurationChanging;
        mHandler.post(new Runnable() {
            public void run() {
                mRecognizing = true;
                View v = mVoiceInput.getView();
                // A View can have only one parent, so the status view is detached from any
                // previous parent before it becomes the input view.
                if (v.getParent() instanceof ViewGroup) {
                    ((ViewGroup)v.getParent()).removeView(v);
                }
                setInputView(v);
                updateInputViewShown();
                if (configChange){ 
                    mVoiceInput.onConfigurationChanged();
                }
            }
        });
    }
    
    /**
     * Starts voice input in the chosen language. A separate voice IME, when enabled, takes over;
     * otherwise the built-in recognizer starts with the field's context and its status view
     * replaces the keyboard.
     */
    private void startListening(boolean swipe) {
        if (VOICE_INSTALLED) {
        	boolean isAlpha = mKeyboardSwitcher.isAlphabetMode();
            String voiceInputLanguage = VOICE_INPUT_LANGUAGES[VOICE_INPUT_KOREAN];
        	if (mVoiceInputAccordingLayout && isAlpha) {
                voiceInputLanguage = VOICE_INPUT_LANGUAGES[VOICE_INPUT_ENGLISH];
        	}
        	if (VoiceImeUtils.isVoiceImeEnable(this)) {
        		VoiceImeUtils.switchToVoiceIme(this, voiceInputLanguage);
        	} else {
        		FieldContext context = new FieldContext(
        		getCurrentInputConnection(), 
        		getCurrentInputEditorInfo(),
        		voiceInputLanguage, 
        		VOICE_INPUT_LANGUAGES);
            
				mVoiceInput.startListening(context, swipe);
                switchToRecognitionStatusView();
        	}
        }
    }

    /**
     * Inserts a recognition result as one batch edit, after committing any composition, then
     * returns to the keyboard. The text is marked highlighted so the next key commits it or a
     * backspace reverts it.
     */
    private void handleVoiceResult(String voiceResult) {
        mAfterVoiceInput = true;

        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.beginBatchEdit();
        }
        
        commitTyped(ic);
        EditingUtil.appendText(ic, voiceResult);
        if (ic != null) {
            ic.endBatchEdit();
        }
        
        switchToKeyboardView();
        mVoiceInputHighlighted = true;
        mVoiceResultLength = voiceResult.length();
    }
    
    /**
     * Committing an empty string replaces the active composing region with nothing.
     */
    private void revertVoiceInput(InputConnection ic) {
        if (ic != null) {
            ic.commitText("", 1);
        }
        updateSuggestions();
        mVoiceInputHighlighted = false;
        mVoiceResultLength = 0;
    }

    /**
     * finishComposingText keeps the inserted text and only ends its composing state.
     */
    private void commitVoiceInput(InputConnection ic) {
        if (ic != null) {
            ic.finishComposingText();
        }
        updateSuggestions();
        mVoiceInputHighlighted = false;
        mVoiceResultLength = 0;
    }
    // END VOICE INPUT
    
    /**
     * Dumps the state of the Korean IME.
     */
    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
    	
        super.dump(fd, writer, args);
        final Printer p = new PrintWriterPrinter(writer);
        p.println("KoreanIme state :");
        p.println("  Keyboard mode = " + mKeyboardSwitcher.getKeyboardMode());
        p.println("  mCapsLock=" + mCapsLock);
        p.println("  mComposing=" + mComposing.toString());
        p.println("  mPredictionOn=" + mPredictionOn);
        p.println("  mCorrectionMode=" + mCorrectionMode);
        p.println("  mPredicting=" + mPredicting);
        p.println("  mAutoCorrectOn=" + mAutoCorrectOn);
        p.println("  mAutoSpace=" + mAutoSpace);
        p.println("  mCompletionOn=" + mCompletionOn);
        p.println("  TextEntryState.state=" + TextEntryState.getState());
        p.println("  mSoundOn=" + mSoundOn);
        p.println("  mVibrateOn=" + mVibrateOn);
    }
    
    private void measureCps() {
    }
    
    /**
     * Read-only access to layout options loaded by loadSettings.
     */
    public int getFlagIsArrange() {
        return mArrange;
    }


    public boolean getFlagIsEnableArrow() {
        return mEnableArrow;
    }


    public boolean getFlagIsEnableComplete() {
        return mEnableComplete;
    }

    
    public boolean getFlagIsEnableDoubleSpace() {
       return mEnableDoubleSpace;
    }
        
    public boolean getFlagIsHidePeriod() {
        return mHidePeriod;
    }
    
    public boolean getFlagIsHideVoice() {
        return mHideVoice;
    }
     
    
    /**
     * Changing these options rebuilds the keyboards, while the completion, double-space and
     * space-complete setters only store their flag.
     */
    private void setArrange(int arrange) {
        mArrange = arrange;
        mKeyboardSwitcher.makeKeyboards(true);
    }

    private void setEnableArrow(boolean flag) {
    	mEnableArrow = flag;
    	mKeyboardSwitcher.makeKeyboards(true);
    }
    
    private void setEnableComplete(boolean flag) {
        mEnableComplete = flag;
    }
 
    
    private void setEnableDoubleSpace(boolean flag) {
        mEnableDoubleSpace = flag;
    }
    
private void setHidePeriod(boolean flag) {
        mHidePeriod = flag;
        mKeyboardSwitcher.makeKeyboards(true);
    }
    
    private void setHideVoice(boolean flag) {
        mHideVoice = flag;
        mKeyboardSwitcher.makeKeyboards(true);
    }
    
    private void setSpaceComplete(boolean flag) {
        mSpaceComplete = flag;
    }
    
    
    /**
     * Gives other components access to the keyboard switcher.
     */
    public KeyboardSwitcher getSipMgr() {
        return mKeyboardSwitcher;
    }
    
    /**
     * Reads the current configuration on each call; any orientation other than landscape counts as
     * portrait.
     */
    public boolean isLandscapeMode() {  
        Configuration config = getResources().getConfiguration();
        if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;       
        } 
        
        return false;           
    }
    
    
    // Switches to the next enabled Korean layout, wrapping around to the current one
    private void EditPreferences() {
        if (!mN && !mSky && !mHangul && !mEz
         	   && !mSk && !mMo)
        return;
        
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	String type = prefs.getString("korean_kbd_type", "HANGUL");
         
    	// Order: SKY, N2, HANGUL, EZ, SK, MO, then back to SKY, skipping disabled layouts and
    	// falling back to the current one. Example: HANGUL with EZ disabled and SK enabled gives
    	// SK. All flags off, or an unknown stored type, leaves the preference unchanged.
    	if (type.compareTo("SKY") == 0) {
    		if (mN) {
        		type = "N2";
    		} else if (mHangul) {
        		type = "HANGUL";
        	} else if (mEz) {
        		type = "EZ";
        	} else if (mSk) {
        		type = "SK";
        	} else if (mMo) {
        		type = "MO";
        	} else if (mSky) {
        		type = "SKY";
        	} else {
        		return;
        	}
    	} else if (type.compareTo("N2") == 0) {
        	if (mHangul) {
        		type = "HANGUL";
        	} else if (mEz) {
        		type = "EZ";
        	} else if (mSk) { 
        		type = "SK";
        	} else if (mMo) {
        		type = "MO";
        	} else if (mSky) {
        		type = "SKY";
        	} else if (mN) {
        		type = "N2";
        	} else {
        		return;
        	}
    	} else if (type.compareTo("HANGUL") == 0) {
        	if (mEz) {
        		type = "EZ";
        	} else if (mSk) {
        		type = "SK";
        	} else if (mMo) {
        		type = "MO";
        	} else if (mSky) {
        		type = "SKY";
        	} else if (mN) {
        		type = "N2";
        	} else if (mHangul) {
        		type = "HANGUL";
        	} else {
        		return;
        	}
    	} else if (type.compareTo("EZ") == 0) {
        	if (mSk) { 
        		type = "SK";
        	} else if (mMo) {
        		type = "MO";
        	} else if (mSky) {
        		type = "SKY";
        	} else if (mN) {
        		type = "N2";
        	} else if (mHangul) {
        		type = "HANGUL";
        	} else if (mEz) {
        		type = "EZ";
        	} else {
        		return;
        	}
    	} else if (type.compareTo("SK") == 0) {
        	if (mMo) {
        		type = "MO";
        	} else if (mSky) {
        		type = "SKY";
        	} else if (mN) {
        		type = "N2";
        	} else if (mHangul) {
        		type = "HANGUL";
        	} else if (mEz) {
        		type = "EZ";
        	} else if (mSk) {
        		type = "SK";
        	} else {
        		return;
        	}
    	} else if (type.compareTo("MO") == 0) {
        	if (mSky) {
        		type = "SKY";
        	} else if (mN) {
        		type = "N2";
        	} else if (mHangul) {
        		type = "HANGUL";
        	} else if (mEz) {
        		type = "EZ";
        	} else if (mSk) {
        		type = "SK";
        	} else if (mMo) {
        		type = "MO";
        	} else {
        		return;
        	}
    	} else { 
    		return;
    	}

    	// commit writes synchronously, so the switcher and the following loadSettings see the new
    	// type.
    	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
    	editor.putString("korean_kbd_type", type);
   		editor.commit();
   		mKeyboardSwitcher.setDefault();
    }
    
    /**
     * Cycles the landscape layout preference "0", "1", "2" and back to "0"; any other stored value
     * is left unchanged.
     */
    private void LEditPreferences() {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	String type = prefs.getString("land_korean_kbd_type", "0");
         
        if (type.compareTo("0") == 0) {
        	type = "1";
        } else if (type.compareTo("1") == 0) {
        	type = "2";
        } else if (type.compareTo("2") == 0) {
        	type = "0";
        } else {
        	return;
        }

       	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
    	editor.putString("land_korean_kbd_type", type);
   		editor.commit();
   		mKeyboardSwitcher.setDefault();
    }
    
    /**
     * Advances the layout preference for the current orientation, then loads settings before
     * inflating so the new view uses the new type and skin.
     */
    private void NextKeyboard() {
    	if (!isLandscapeMode()) {
	    	EditPreferences();
    	} else {
    		LEditPreferences();
    	}
    	loadSettings();
    	setInputView(onCreateInputView());
    	// Loaded again so the new view receives settings such as preview, transparency and
    	// long-press actions.
    	loadSettings();
   		mKeyboardSwitcher.setKorean();
    }

    
    /**
     * Portrait follows the portrait preference; landscape is never fullscreen with its preference
     * off, and otherwise the platform decides.
     */
    @Override
	public boolean onEvaluateFullscreenMode() {
		Configuration config = getResources().getConfiguration();
        if(config.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return mPortFull;
        } else if (!mLandFull){
            return false;           
        }
        return super.onEvaluateFullscreenMode(); 
	}
	
    /**
     * Learns words from typing and picking. A word counts as valid above frequency 6, and a word
     * that passes 15 after an add is copied into the user dictionary with FREQUENCY_FOR_AUTO_ADD.
     */
    class AutoDictionary extends ExpandableDictionary {
        // Words used more often than this are considered valid.
        private static final int VALIDITY_THRESHOLD = 6;
        // Words used more often than this are added to the user dictionary.
        private static final int PROMOTION_THRESHOLD = 15;

        public AutoDictionary(Context context) {
            super(context);
        }

        /**
         * Example: frequency 7 is valid, while 6 is not.
         */
        @Override
        public boolean isValidWord(CharSequence word) {
            final int frequency = getWordFrequency(word);
            return frequency > VALIDITY_THRESHOLD;
        }

        /**
         * Promotion is checked only when the add succeeded, and it stores the raw composed string
         * rather than the canonical word.
         */
        public boolean addWordAndItsComposedString(CharSequence word, CharSequence raw, int freq)  {
            boolean added = super.addWord(word, freq);
            if (added && getWordFrequency(word) > PROMOTION_THRESHOLD) {
                promoteToUserDictionary(word, raw, FREQUENCY_FOR_AUTO_ADD);
            }
            return added;
        }
        
        /**
         * Routes the base addWord through the composed-string path, building the canonical form of
         * the word with KoreanStringBuilder so that promotion still has a raw string.
         */
        @Override
        @Deprecated
        public boolean addWord(CharSequence word, int freq) {
            KoreanStringBuilder userComposing = new KoreanStringBuilder();
            final int wordlen = word.length();
            for (int i = 0; i < wordlen; i++) {
                userComposing.append(word.charAt(i));
            }
            return addWordAndItsComposedString(word, userComposing.toCanonicalForm(), freq);
        }
    }
}
