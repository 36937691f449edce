/*
 * Finds an enabled input method whose package name starts with the voice search prefix and that
 * offers a subtype of mode "voice", then asks the input method manager to switch to it, using the
 * service window's token. isVoiceImeEnable also requires an API level above Honeycomb;
 * switchToVoiceIme does not check the level itself. The subtype passed to the switch is chosen by
 * matching its locale against the requested language.
 */
package com.mirovik.inputmethod.VIME;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import java.util.List;

public class VoiceImeUtils {
    private static final String VOICE_IME_PACKAGE_PREFIX = "com.google.android.voicesearch";
    private static final String VOICE_IME_SUBTYPE_MODE = "voice";

    public static boolean isSupportedApiLevel() {
        // Honeycomb is API 11, so this is true from API 12 on.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean switchToVoiceIme(
            InputMethodService ims, String language) {
        InputMethodInfo voiceImeInfo = getVoiceImeInputMethodInfo(ims);
        // Returning false means no switch was requested.
        if (voiceImeInfo == null) return false;

        // Not null here, because the method found above was picked for having at least one voice
        // subtype.
        InputMethodSubtype voiceImeSubtype =
            getVoiceImeSubtype(voiceImeInfo, language);

        ((InputMethodManager)ims.getSystemService(Context.INPUT_METHOD_SERVICE))
            .setInputMethodAndSubtype(ims.getWindow().getWindow().getAttributes().token,
                                      voiceImeInfo.getId(), voiceImeSubtype);
        return true;
    }

    public static boolean isVoiceImeEnable(InputMethodService ims) {
        if (!isSupportedApiLevel()) return false;

        InputMethodInfo voiceImeInfo = getVoiceImeInputMethodInfo(ims);
        return voiceImeInfo != null;
    }

    private static InputMethodSubtype getVoiceImeSubtype(
            InputMethodInfo voiceImeInfo, String language) {
        InputMethodSubtype voiceImeSubtypeToSwitch = null;
        for (int j = 0; j < voiceImeInfo.getSubtypeCount(); ++j) {
            InputMethodSubtype voiceImeSubtype = voiceImeInfo.getSubtypeAt(j);
            // The first voice subtype is taken whatever its locale; a later one replaces it only
            // when its locale starts with language, so the last match wins. Example with subtypes
            // fr, en_US, en_GB and language "en": fr is taken first, en_US replaces it, and en_GB
            // replaces that.
            if ((VOICE_IME_SUBTYPE_MODE).equals(voiceImeSubtype.getMode())
                    && (voiceImeSubtypeToSwitch == null
                        || voiceImeSubtype.getLocale().startsWith(language))) {
                voiceImeSubtypeToSwitch = voiceImeSubtype;
            }
        }
        return voiceImeSubtypeToSwitch;
    }

    private static InputMethodInfo getVoiceImeInputMethodInfo(
            InputMethodService ims) {
        InputMethodManager imm = (InputMethodManager)
            ims.getSystemService(Context.INPUT_METHOD_SERVICE);

        List<InputMethodInfo> enabledInputMethods =
            imm.getEnabledInputMethodList();

        // Returns the first qualifying method in list order; the package test does not depend on
        // the subtype but is repeated for each subtype.
        for (InputMethodInfo imi : enabledInputMethods) {
            for (int i = 0; i < imi.getSubtypeCount(); ++i) {
                InputMethodSubtype subtype = imi.getSubtypeAt(i);

                if ((VOICE_IME_SUBTYPE_MODE).equals(subtype.getMode())
                        && imi.getComponent().getPackageName()
                           .startsWith(VOICE_IME_PACKAGE_PREFIX)) {
                    return imi;
                }
            }
        }
        return null;
    }
}
