/*
 * Contract shared by the dictionaries: getWords feeds each match for a WordComposer's typed word
 * to a WordCallback, and isValidWord answers whether a word is known.
 */
package com.mirovik.inputmethod.VIME;

/**
 * A source of words that can be looked up by what was typed.
 */
public abstract class Dictionary {
    /** Receives the words a lookup finds; returning false stops the lookup. */
    public interface WordCallback {
        boolean addWord(char[] word, int wordOffset, int wordLength, int frequency);
    }

    public abstract void getWords(WordComposer composer, WordCallback callback);

    public abstract boolean isValidWord(CharSequence word);
}
