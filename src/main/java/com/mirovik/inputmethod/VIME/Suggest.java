/*
 * Loads the main dictionary at construction and answers prefix queries across up to four
 * dictionaries. A query fills mPrefix from the canonical string and passes this object as the
 * callback. addWord then either records each word at its highest frequency or keeps only the
 * maximum frequency, depending on mCollectMax. The mode flag, mFound and mPrefix are shared
 * fields, so queries must not overlap.
 */
package com.mirovik.inputmethod.VIME;

import android.content.Context;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Finds the words that start with what was typed, in the main dictionary (a res/raw list of
 * "word TAB frequency" lines) and in the user, contacts and auto dictionaries.
 */
public class Suggest implements Dictionary.WordCallback {
    private static final int MAX_SUGGESTIONS = 12;

    private final ExpandableDictionary mMainDict;
    private Dictionary mUserDictionary;
    private Dictionary mContactsDictionary;
    private Dictionary mAutoDictionary;
    /**
     * getSuggestions compares this with 2; any other value never offers a correction.
     */
    private int mCorrectionMode;
    private boolean mHaveCorrection;
    private int mMaxFrequency;
    /**
     * Switches addWord between collecting words and tracking only the largest frequency for
     * getWordFrequency.
     */
    private boolean mCollectMax;
    private final WordComposer mPrefix = new WordComposer();
    private final HashMap<String, Integer> mFound = new HashMap<String, Integer>();

    public Suggest(Context context, int dictionaryResId) {
        mMainDict = new ExpandableDictionary(context);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(dictionaryResId), "UTF-8"));
            // Lines with no tab, or with the tab first, are skipped. A non-numeric frequency
            // throws NumberFormatException, which the IOException catch does not stop.
            for (String line; (line = reader.readLine()) != null; ) {
                int tab = line.indexOf('\t');
                if (tab > 0) {
                    mMainDict.addComposedString(line.substring(0, tab),
                            Integer.parseInt(line.substring(tab + 1).trim()));
                }
            }
            reader.close();
        } catch (IOException e) {
            // Words read before the error stay in the dictionary.
            Logger.e("Cannot read the main dictionary", e);
        }
    }

    public void setCorrectionMode(int mode) {
        mCorrectionMode = mode;
    }

    public void setUserDictionary(Dictionary userDictionary) {
        mUserDictionary = userDictionary;
    }

    public void setContactsDictionary(Dictionary contactsDictionary) {
        mContactsDictionary = contactsDictionary;
    }

    public void setAutoDictionary(Dictionary autoDictionary) {
        mAutoDictionary = autoDictionary;
    }

    /**
     * The composing text first, then the dictionary words starting with it, most frequent first,
     * as composed Hangul.
     */
    public List<CharSequence> getSuggestions(View view, WordComposer wordComposer,
            CharSequence composing, boolean includeTypedWordIfValid) {
        final String typed = composing.toString();
        // Dictionaries are searched by the canonical form, while the typed text itself is returned
        // unchanged as the first suggestion.
        final String canonical = KoreanStringBuilder.toCanonicalForm(typed);
        // Cleared for each query. A word found in several dictionaries keeps its highest
        // frequency.
        mFound.clear();
        mCollectMax = false;
        setPrefix(canonical);
        for (Dictionary dictionary : new Dictionary[] {
                mMainDict, mUserDictionary, mContactsDictionary, mAutoDictionary }) {
            if (dictionary != null) dictionary.getWords(mPrefix, this);
        }
        // Removes the typed word so it is not listed twice.
        mFound.remove(canonical);
        List<String> words = new ArrayList<String>(mFound.keySet());
        Collections.sort(words, new Comparator<String>() {
            public int compare(String a, String b) {
                // Sorts by descending frequency, with ties in alphabetical order. For example,
                // b:9, c:5 and a:5 sort as b, a, c.
                int byFrequency = mFound.get(b) - mFound.get(a);
                return byFrequency != 0 ? byFrequency : a.compareTo(b);
            }
        });
        // Only full correction (mode 2, auto-complete) offers a word to replace the typed one.
        mHaveCorrection = mCorrectionMode == 2 && !words.isEmpty();
        List<CharSequence> suggestions = new ArrayList<CharSequence>();
        suggestions.add(typed);
        // The list holds at most 12 entries including the typed text, so at most 11 dictionary
        // words appear.
        for (int i = 0; i < words.size() && suggestions.size() < MAX_SUGGESTIONS; i++) {
            String word = words.get(i);
            KoreanStringBuilder composed = new KoreanStringBuilder();
            for (int j = 0; j < word.length(); j++) {
                // Appending the canonical characters one by one lets KoreanStringBuilder compose
                // them back into syllables.
                composed.append(word.charAt(j));
            }
            suggestions.add(composed.toString());
        }
        return suggestions;
    }

    public boolean hasMinimalCorrection() {
        return mHaveCorrection;
    }

    public boolean isValidWord(CharSequence word) {
        if (word == null || word.length() == 0) return false;
        // The main dictionary is checked first and null dictionaries are skipped. A null or empty
        // word is never valid.
        return mMainDict.isValidWord(word)
                || (mUserDictionary != null && mUserDictionary.isValidWord(word))
                || (mContactsDictionary != null && mContactsDictionary.isValidWord(word))
                || (mAutoDictionary != null && mAutoDictionary.isValidWord(word));
    }

    /**
     * The frequency of the most frequent main-dictionary word starting with the canonical string,
     * or -1 when no word does.
     */
    public int getWordFrequency(CharSequence canonical) {
        // Starts at -1, so any word reported with frequency -1 or more replaces it; if no word
        // matches, -1 is returned.
        mMaxFrequency = -1;
        // This flag stays set afterwards; getSuggestions clears it before its own query.
        mCollectMax = true;
        setPrefix(canonical);
        mMainDict.getWords(mPrefix, this);
        return mMaxFrequency;
    }

    private void setPrefix(CharSequence canonical) {
        mPrefix.reset();
        for (int i = 0; i < canonical.length(); i++) {
            // Each canonical character is added as one code with no alternatives.
            mPrefix.add(canonical.charAt(i), null);
        }
    }

    public boolean addWord(char[] word, int wordOffset, int wordLength, int frequency) {
        if (mCollectMax) {
            mMaxFrequency = Math.max(mMaxFrequency, frequency);
        } else {
            String key = new String(word, wordOffset, wordLength);
            Integer old = mFound.get(key);
            // A word reported again keeps the higher of its two frequencies.
            if (old == null || old < frequency) mFound.put(key, frequency);
        }
        return true;
    }
}
