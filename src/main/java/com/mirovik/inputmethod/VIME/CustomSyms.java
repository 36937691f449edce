/*
 * Replaces keyboard labels starting with "%symbol_" by symbols taken from default shared
 * preferences, with each one falling back to the matching SymEditor.SYMBOLS entry, and caches
 * every translated label. reload rebuilds the symbol list and clears the cache, so it must run
 * again after those preferences change.
 */
package com.mirovik.inputmethod.VIME;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomSyms {
    private static final String SYMBOL = "%symbol_";
    private ArrayList<String> mSymbols;
    private Context mContext;
    private HashMap<String, String> mCache;
        
    public CustomSyms(Context context) {
        mSymbols = new ArrayList<String>();
        mCache = new HashMap<String, String>();
        mContext = context;
        reload();
    }
    public void reload() {
        mCache.clear();
        mSymbols.clear();
        final String symbols[] = SymEditor.SYMBOLS;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        for (int i=0; i<symbols.length; ++i) {
            // Keys run "symbol_0", "symbol_1", and so on, one per default entry.
            String key = "symbol_" + Integer.toString(i);
            String symbol = sp.getString(key, symbols[i]);
            mSymbols.add(symbol);
        }
    }
    public String translate(String label) {
        String newLabel = label;
        if (this.mCache.containsKey(label)) {
            newLabel = this.mCache.get(label);
        } else {
            if (label.startsWith(SYMBOL)) {
                // Characters 8 and 9 are the two digits after the prefix, so "%symbol_03" picks
                // index 3.
                int index = Integer.parseInt(label.substring(8, 10));
                newLabel = this.mSymbols.get(index);
                // in the case [%symbol_03]_words_rest
                if (label.length() > 9) {
                    // Text after the digits is kept, so "%symbol_03xy" becomes symbol 3 followed
                    // by "xy".
                    newLabel = newLabel + label.substring(10);
                }
            }
            // Labels without the prefix are cached too, mapped to themselves.
            mCache.put(label, newLabel);
        }
        return newLabel;
    }
}
