package com.mirovik.inputmethod.VIME;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The text that "%symbol_NN..." keys type: the user's symbol NN from SymEditor.
 */
public class CustomKeys {
    private static final String SYMBOL = "%symbol_";
    private String[] mTexts = new String[SymEditor.SYMBOLS.length];
    private Context mContext;

    public CustomKeys(Context context) {
        mContext = context;
        reload();
    }

    public void reload() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        for (int i = 0; i < mTexts.length; ++i) {
            mTexts[i] = sp.getString("symbol_" + i, SymEditor.SYMBOLS[i]);
        }
    }

    /** Null for a label that is no "%symbol_NN" label. */
    public String getText(CharSequence label) {
        if (label == null) return null;
        String s = label.toString();
        if (!s.startsWith(SYMBOL) || s.length() < 10) return null;
        return mTexts[Integer.parseInt(s.substring(8, 10))];
    }
}
