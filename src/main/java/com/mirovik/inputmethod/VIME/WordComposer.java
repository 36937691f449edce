/*
 * Holds the typed word as one char per added code, plus a capitalized flag that only
 * setCapitalized and reset change. add keeps only the primary code, and deletions trim from the
 * end.
 */
package com.mirovik.inputmethod.VIME;

/**
 * The key codes of the word being typed, in order.
 */
public class WordComposer {
    private final StringBuilder mTypedWord = new StringBuilder();
    private boolean mIsCapitalized;

    public void reset() {
        mTypedWord.setLength(0);
        mIsCapitalized = false;
    }

    public int size() {
        return mTypedWord.length();
    }

    public void add(int primaryCode, int[] codes) {
        // The cast keeps the low 16 bits of the code, and the codes array is not read.
        mTypedWord.append((char) primaryCode);
    }

    public void deleteLast() {
        deleteLastN(1);
    }

    public void deleteLastN(int n) {
        // Deleting more than the length empties the word: 3 chars with n = 5 gives max(0, -2) = 0.
        mTypedWord.setLength(Math.max(0, mTypedWord.length() - n));
    }

    /** The typed characters; an empty string when nothing is typed. */
    public CharSequence getTypedWord() {
        return mTypedWord.toString();
    }

    public boolean isCapitalized() {
        return mIsCapitalized;
    }

    public void setCapitalized(boolean capitalized) {
        mIsCapitalized = capitalized;
    }

    /** True when more than one typed letter is upper case. */
    public boolean isMostlyCaps() {
        int caps = 0;
        for (int i = 0; i < mTypedWord.length(); i++) {
            if (Character.isUpperCase(mTypedWord.charAt(i))) caps++;
        }
        // Counts every upper-case char wherever it is: "ABc" has 2 and gives true, while "Abc" has
        // 1 and gives false.
        return caps > 1;
    }
}
