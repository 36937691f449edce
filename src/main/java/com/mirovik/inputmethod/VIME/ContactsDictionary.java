/*
 * Fills the in-memory dictionary from the display names in the contacts provider and keeps it
 * current. A content observer only marks the words stale, and the next lookup or validity check
 * reloads them all before answering. Loading, lookups and close share the object's lock.
 */
package com.mirovik.inputmethod.VIME;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.ContactsContract.Contacts;

/**
 * The display names of the contacts, and each space-separated part of them, as words.
 */
public class ContactsDictionary extends ExpandableDictionary {
    private static final String[] PROJECTION = { Contacts._ID, Contacts.DISPLAY_NAME };
    private static final int INDEX_NAME = 1;
    private static final int FREQUENCY_FOR_CONTACTS = 128;

    private boolean mRequiresReload;
    private ContentObserver mObserver;

    public ContactsDictionary(Context context) {
        super(context);
        // Reload the names lazily whenever the contacts change
        mObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean self) {
                    // Only the flag is set here; the reload itself happens in the next getWords or
                    // isValidWord call.
                    mRequiresReload = true;
                }
        };
        context.getContentResolver().registerContentObserver(
                Contacts.CONTENT_URI, true, mObserver);
        loadDictionary();
    }

    /**
     * Calling close again does nothing, because the observer is cleared after it is unregistered.
     */
    public synchronized void close() {
        if (mObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
    }

    private synchronized void loadDictionary() {
        // Clearing first drops the names of removed contacts. Resetting the flag before the query
        // means that a change seen during loading triggers another reload later.
        clearDictionary();
        mRequiresReload = false;
        Cursor cursor;
        try {
            cursor = getContext().getContentResolver().query(
                    Contacts.CONTENT_URI, PROJECTION, null, null, null);
        } catch (RuntimeException e) {
            // No permission to read the contacts, or no provider.
            Logger.w("Cannot read contacts: " + e);
            return;
        }
        if (cursor == null) return;
        while (cursor.moveToNext()) {
            String name = cursor.getString(INDEX_NAME);
            if (name == null) continue;
            addComposedString(name.trim(), FREQUENCY_FOR_CONTACTS);
            String[] parts = name.trim().split("\\s+");
            // Parts are added only for names with more than one part. "Ann Lee" adds "Ann Lee",
            // "Ann" and "Lee", each at 128, and because frequencies add up, a part shared by two
            // contacts reaches 256.
            for (int i = 0; parts.length > 1 && i < parts.length; i++) {
                addComposedString(parts[i], FREQUENCY_FOR_CONTACTS);
            }
        }
        cursor.close();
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
}
