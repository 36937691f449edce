/*
 * Builds the preference screen in code, with one text preference per default symbol. The keys run
 * from symbol_0 upward, and each default value is the symbol at the same index. Each summary shows
 * the current text, and the change listener updates the summary so it follows edits. The number of
 * entries equals the length of SYMBOLS.
 */
package com.mirovik.inputmethod.VIME;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

/**
 * Edits the custom symbols stored under "symbol_0", "symbol_1", ...; the %symbol_NN keys of the
 * symbols keyboard show and type them.
 */
public class SymEditor extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
    /**
     * Index i supplies the default for key symbol_i, so reordering this array changes the default
     * of every key that has no stored value.
     */
    public static final String[] SYMBOLS = {
        "♥", "★", "☆", "♡", "→", "←", "↑", "↓", "♪", "※",
        "○", "●", "◎", "□", "■", "△", "▲", "▽", "▼", "◇"
    };

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        for (int i = 0; i < SYMBOLS.length; ++i) {
            EditTextPreference pref = new EditTextPreference(this);
            pref.setKey("symbol_" + i);
            pref.setTitle("Symbol " + i);
            pref.setDefaultValue(SYMBOLS[i]);
            pref.setOnPreferenceChangeListener(this);
            screen.addPreference(pref);
            // The summary is set after addPreference because the default value is only applied
            // once the preference is attached to the screen.
            pref.setSummary(pref.getText());
        }
        setPreferenceScreen(screen);
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object value) {
        pref.setSummary((String) value);
        // Returning true lets the new value be stored.
        return true;
    }
}
