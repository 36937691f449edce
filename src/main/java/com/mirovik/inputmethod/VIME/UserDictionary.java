/*
 * Keeps an in-memory copy of the system user dictionary for the default locale, plus words with no
 * locale, and writes newly learned words back to it. A ContentObserver only raises a flag when the
 * system dictionary changes. addComposedString, getWords and isValidWord each check that flag and
 * reload before delegating to the superclass. A load clears the in-memory dictionary and refills
 * it from a query cursor. After close() unregisters the observer, later changes no longer mark the
 * copy stale.
 */
package com.mirovik.inputmethod.VIME;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.UserDictionary.Words;

import java.util.Locale;

/**
 * A User dictionary, learns words from IME.
 */
public class UserDictionary extends ExpandableDictionary {
    /**
     * The order of this array fixes INDEX_WORD and INDEX_FREQUENCY below; _ID at index 0 is
     * queried but never read.
     */
    private static final String[] PROJECTION = {
        Words._ID,
        Words.WORD,
        Words.FREQUENCY,
    };

    /** The index for the words column */
    private static final int INDEX_WORD = 1;
    /** The index for the frequency column */
    private static final int INDEX_FREQUENCY = 2;

    /**
     * Set from the observer callback without the lock, cleared after each load, and checked at the
     * start of each public lookup.
     */
    private boolean mRequiresReload;
    private ContentObserver mObserver;

    public UserDictionary(Context context) {
        super(context);

        // Reload the words lazily whenever the system user dictionary changes
        mObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean self) {
                    // Only marks the copy stale; the query itself runs later, under the lock, on
                    // the thread of the next lookup.
                    mRequiresReload = true;
                }
        };
        context.getContentResolver().registerContentObserver(
                Words.CONTENT_URI, true, mObserver);
        // The first load happens eagerly; later loads happen only after a change notification.
        loadDictionary();
    }

    public synchronized void close() {
        if (mObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
    }

    private synchronized void loadDictionary() {
        // Load the words that correspond the current input locale
        String currentLang = Locale.getDefault().toString();
        // Locale matching is exact: with default locale en_US, rows with locale en_US or null are
        // loaded, and en_GB rows are not.
        final String where = "(locale IS NULL) or (locale=?)";
        Cursor cursor = getContext().getContentResolver().query(
                Words.CONTENT_URI, PROJECTION, where,
                new String[] { currentLang }, null);
        addWords(cursor);
        mRequiresReload = false;
    }

    @Override
    public synchronized boolean addComposedString(CharSequence word, int frequency) {
        if (mRequiresReload) loadDictionary();
        boolean added = super.addComposedString(word, frequency);
        // The word goes into memory first and is written to the system dictionary only if the
        // superclass accepted it.
        if (added) {
            Words.addWord(getContext(), word.toString(),
                    frequency, Words.LOCALE_TYPE_CURRENT);
        }
        // Memory already holds the new word, so the flag is cleared instead of reloading; a
        // notification arriving after this line sets it again.
        mRequiresReload = false;
        return added;
    }

    @Override
    public synchronized void getWords(WordComposer codes, WordCallback callback) {
        if (mRequiresReload) loadDictionary();
        super.getWords(codes, callback);
    }
    @Override
    public synchronized boolean isValidWord(CharSequence word) {
        if (mRequiresReload) loadDictionary();
        return super.isValidWord(word);
    }
    /**
     * Replaces the whole contents; a null cursor leaves the dictionary empty.
     */
    private void addWords(Cursor cursor) {
        clearDictionary();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String word = cursor.getString(INDEX_WORD);
                    int frequency = cursor.getInt(INDEX_FREQUENCY);
                    // Calls the superclass directly so loaded words are not written back to the
                    // system dictionary through this class's override.
                    super.addComposedString(word, frequency);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
    }
}
