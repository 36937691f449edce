/*
 * Stores words in a sorted map from canonical form to summed frequency. Adding, exact lookup and
 * prefix search all convert their input with KoreanStringBuilder.toCanonicalForm first, so
 * composed and canonical spellings meet on one key.
 */
package com.mirovik.inputmethod.VIME;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

/**
 * An in-memory dictionary of words and frequencies. Words are kept in canonical (jamo) form, so a
 * lookup by the start of a word also finds words whose last syllable is not yet complete.
 */
public class ExpandableDictionary extends Dictionary {
    private final Context mContext;
    private final TreeMap<String, Integer> mWords = new TreeMap<String, Integer>();

    public ExpandableDictionary(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** Adds the word, or adds the frequency to it when it is already there. */
    public boolean addWord(CharSequence word, int frequency) {
        return put(word, frequency);
    }

    /** Adds composed text, such as "한글", by its canonical form. */
    public boolean addComposedString(CharSequence composed, int frequency) {
        return put(composed, frequency);
    }

    private boolean put(CharSequence word, int frequency) {
        // Null or empty words are refused with false. A repeated word has its frequencies summed,
        // so adding a word at 100 and again at 28 leaves 128.
        if (word == null || word.length() == 0) return false;
        String key = KoreanStringBuilder.toCanonicalForm(word);
        Integer old = mWords.get(key);
        mWords.put(key, old == null ? frequency : old + frequency);
        return true;
    }

    public int getWordFrequency(CharSequence word) {
        if (word == null) return -1;
        Integer frequency = mWords.get(KoreanStringBuilder.toCanonicalForm(word));
        // Absent words give -1, so isValidWord accepts every stored word, even one stored with
        // frequency 0.
        return frequency == null ? -1 : frequency;
    }

    @Override
    public boolean isValidWord(CharSequence word) {
        return getWordFrequency(word) >= 0;
    }

    /**
     * Reports every word that starts with the canonical form of the typed word, ignoring case, so
     * "Hel" finds "hello".
     */
    @Override
    public void getWords(WordComposer composer, WordCallback callback) {
        String prefix = KoreanStringBuilder.toCanonicalForm(composer.getTypedWord());
        // Scans every entry in key order, so matches arrive sorted. An empty typed word matches
        // every word, and a word shorter than the prefix never matches. A false from the callback
        // ends the scan.
        for (Map.Entry<String, Integer> e : mWords.entrySet()) {
            String word = e.getKey();
            if (word.regionMatches(true, 0, prefix, 0, prefix.length())
                    && !callback.addWord(word.toCharArray(), 0, word.length(), e.getValue())) {
                return;
            }
        }
    }

    public void clearDictionary() {
        mWords.clear();
    }
}
