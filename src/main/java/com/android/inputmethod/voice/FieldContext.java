/*
 * Captures the editor's identity and input settings from EditorInfo, together with the chosen
 * language, and copies them as string-keyed extras into the recognition intent that VoiceInput
 * builds.
 */
package com.android.inputmethod.voice;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * The details of the edited field that go with a speech recognition request.
 */
public class FieldContext {
    private final String mPackageName;
    private final int mFieldId;
    private final int mInputType;
    private final int mImeOptions;
    private final String mLanguage;

    public FieldContext(InputConnection conn, EditorInfo info, String language,
            String[] languages) {
        // With a null EditorInfo the package name stays null and the three int fields stay 0, and
        // addTo still puts them, so the intent always carries all five keys.
        mPackageName = info != null ? info.packageName : null;
        mFieldId = info != null ? info.fieldId : 0;
        mInputType = info != null ? info.inputType : 0;
        mImeOptions = info != null ? info.imeOptions : 0;
        mLanguage = language;
    }

    public String getLanguage() {
        return mLanguage;
    }

    /** Puts the field's details into the recognizer intent. */
    public void addTo(Intent intent) {
        intent.putExtra("packageName", mPackageName);
        intent.putExtra("fieldId", mFieldId);
        intent.putExtra("inputType", mInputType);
        intent.putExtra("imeOptions", mImeOptions);
        intent.putExtra("selectedLanguage", mLanguage);
    }
}
