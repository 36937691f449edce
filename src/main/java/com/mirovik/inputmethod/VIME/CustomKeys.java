/*
 * Adds no behaviour to CustomSyms; it only gives the keyboard a separate type to hold for key
 * text.
 */
package com.mirovik.inputmethod.VIME;

import android.content.Context;

/**
 * What the "%symbol_NN" keys type: the user's symbol NN from SymEditor, the same text that
 * CustomSyms shows on them.
 */
public class CustomKeys extends CustomSyms {
    public CustomKeys(Context context) {
        super(context);
    }
}
