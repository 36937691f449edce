/*
 * Builds Korean text one keystroke at a time. The text lives in mComposingString, and the syllable
 * still being edited lives in mComposingChar; once that syllable is non-empty, its toChar()
 * rendering is written as the string's last character. Each append variant reads the state through
 * getState, removes that last character, changes the syllable according to the key's letter type
 * and writes any finished syllables ahead of it, then appends the syllable's rendering again.
 * appendCji, appendEz, appendMo and appendSky also call save() when they commit a syllable, and
 * call restore() when a later key can extend that syllable's final. deleteLast undoes one step,
 * flushComposedChars hands out the text before the composing syllable, and setLength or delete
 * drop the composing state so the following keys start fresh.
 */
package com.mirovik.inputmethod.VIME;

public class KoreanStringBuilder implements CharSequence {

    /**
     * Syllable still being edited; the append methods rebuild it in place, and reset() clears it
     * whenever its rendered character must no longer be rewritten.
     */
    private final KoreanCharacter mComposingChar;
    /**
     * Committed text followed, while mComposingChar is non-empty, by that syllable's rendered
     * character. Every composing step removes this last character and adds it again.
     */
    private StringBuilder mComposingString;

    public KoreanStringBuilder() {
        mComposingChar = new KoreanCharacter();
        mComposingString = new StringBuilder();
    }

    /**
     * The capacity only sizes the StringBuilder; as with the no-argument constructor, the
     * composing syllable starts empty.
     */
    public KoreanStringBuilder(int capacity) {
        mComposingChar = new KoreanCharacter();
        mComposingString = new StringBuilder(capacity);
    }

    public KoreanStringBuilder(CharSequence text) {
        mComposingChar = new KoreanCharacter();
        mComposingString = new StringBuilder(text);
        int len = mComposingString.length();
        // Empty text leaves the composing syllable empty, so the first append sees NONE and
        // deletes nothing.
        if (len > 0) {
            // The last character of the given text becomes the composing syllable when it is any
            // Korean letter type, so the next append extends it rather than starting after it. For
            // text "abS" of length 3, index 2 is read.
            char composingChar = mComposingString.charAt(len - 1);
            if (KoreanCharacter.letterType(composingChar) != KoreanCharacter.LetterType.NON_KOREAN) {
                mComposingChar.init(composingChar);
            }
        }
    }

    /**
     * Which parts of mComposingChar are filled, as derived by getState: VOWEL means initial plus
     * vowel, FINAL_CONSONANT means all three parts, and VOWEL_ONLY means a vowel without an
     * initial.
     */
    public enum State {
        NONE,
        INITIAL_CONSONANT,
        VOWEL,
        FINAL_CONSONANT,
        VOWEL_ONLY,
    }

    /**
     * Utility function that returns current state From the internal composing
     * character.
     */
    private static State getState(KoreanCharacter ch) {
        // Only five of the eight flag combinations are accepted. A final consonant present without
        // both an initial and a vowel reaches the IllegalStateException, so the append paths must
        // fill the initial or vowel before any final.
        final boolean I = ch.hasInitialConsonant();
        final boolean V = ch.hasVowel();
        final boolean F = ch.hasFinalConsonant();
        if (!I && !V && !F) {
            return State.NONE;
        } else if (I && !V && !F) {
            return State.INITIAL_CONSONANT;
        } else if (I && V && !F) {
            return State.VOWEL;
        } else if (!I && V && !F) {
            return State.VOWEL_ONLY;
        } else if (I && V && F) {
            return State.FINAL_CONSONANT;
        } else {
            throw new IllegalStateException("Illegal state of the composingChar");
        }
    }

    /**
     * charAt, length, subSequence and toString read mComposingString directly, so callers see the
     * committed text and the rendered composing syllable as one sequence.
     */
    @Override
    public char charAt(int index) {
        return mComposingString.charAt(index);
    }

    @Override
    public int length() {
        return mComposingString.length();
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        // StringBuilder.subSequence returns a new String, so the result does not follow later
        // edits.
        return mComposingString.subSequence(start, end);
    }

    /**
     * Delegates to the composing syllable's Vowel check for the key; appendCji uses the same check
     * to pick its branch in the INITIAL_CONSONANT and FINAL_CONSONANT states.
     */
    public boolean isUnderLine(char pressedKey) {
        return mComposingChar.Vowel(pressedKey);
    }

    /**
     * Calls resetTemp(), the same call the append variants make after restore() or on
     * non-composable input. It touches neither the string nor the composing syllable's parts.
     */
    public void resetII() {
        mComposingChar.resetTemp();
    }

    /**
     * Returns the composing string.
     */
    @Override
    public String toString() {
        return mComposingString.toString();
    }

    public void setLength(int newLength) {
        if (Logger.VERBOSE) {
            Logger.v("setLength: " + newLength);
        }
        // The syllable is dropped even when nothing is cut off, so the next append sees NONE and
        // never deletes the string's last character as if it were still composing.
        mComposingString.setLength(newLength);
        mComposingChar.reset();
    }

    public KoreanStringBuilder delete(int start, int end) {
        if (Logger.VERBOSE) {
            Logger.v("delete: " + start + ", " + end);
        }
        // The range may cover the rendered syllable, so the composing state is dropped; the next
        // append then treats every remaining character as committed.
        mComposingString.delete(start, end);
        mComposingChar.reset();
        return this;
    }

    public void append(char[] text, int start, int length) {
        // The end is clamped to the array length: start 2 with length 10 on a 5-element array
        // visits indices 2 to 4. If start + length overflows to a negative int, Math.min keeps it
        // and the loop adds nothing. Each character goes through append(char).
        for (int i = start, endOfArray = Math.min(start + length, text.length); i < endOfArray; i++) {
            append(text[i]);
        }
    }

    /**
     * Default composition: each key starts, extends or commits the composing syllable, finished
     * syllables go into the string ahead of it, and the updated syllable is appended again at the
     * end.
     */
    public KoreanStringBuilder append(char utf16) {
        if (Logger.VERBOSE) {
            Logger.v("append: " + utf16);
        }
        KoreanCharacter.LetterType letterType = KoreanCharacter.letterType(utf16);
        // If utf16 is not composable, then just append it at last and return.
        if (!(letterType == KoreanCharacter.LetterType.CONSONANT && KoreanCharacter.isValidConsonantForInitial(utf16))
                && !(letterType == KoreanCharacter.LetterType.VOWEL)) {
            // Resetting after the raw append means the character just added is never treated as an
            // editable syllable by the next key.
            mComposingString.append(utf16);
            mComposingChar.reset();
            return this;
        }

        int nLength = mComposingString.length();
        State prelimState = getState(mComposingChar);
        // In any state other than NONE, the last character is the rendered syllable. Removing it
        // first lets each branch write finished syllables in order, and the single append at the
        // end draws the new syllable: with "abS" (length 3), index 2 is removed.
        if (prelimState != State.NONE && nLength > 0) {
            mComposingString.delete(nLength - 1, nLength);
        }
        switch (prelimState) {
            case NONE:
                // From an empty syllable, a consonant becomes the initial and a vowel makes a
                // VOWEL_ONLY syllable.
                if (letterType == KoreanCharacter.LetterType.CONSONANT) {
                    mComposingChar.setInitialConsonant(utf16);
                } else {
                    mComposingChar.setVowel(utf16);
                }
                break;
            case INITIAL_CONSONANT:
                if (letterType == KoreanCharacter.LetterType.CONSONANT) {
                    // Two consonants in a row: the lone initial is committed as its own character,
                    // and the key overwrites the initial in place without a reset().
                    mComposingString.append(mComposingChar.toChar());
                    mComposingChar.setInitialConsonant(utf16);
                } else {
                    mComposingChar.setVowel(utf16);
                }
                break;
            case VOWEL:
                if (letterType == KoreanCharacter.LetterType.CONSONANT) {
                    // A consonant that finalConsonantSettable rejects cannot close the syllable,
                    // so the syllable is committed and the key opens a new one.
                    if (KoreanCharacter.finalConsonantSettable(utf16)) {
                        mComposingChar.setFinalConsonant(utf16);
                    } else {
                        mComposingString.append(mComposingChar.toChar());
                        mComposingChar.reset();
                        mComposingChar.setInitialConsonant(utf16);
                    }
                } else {
                    // combineVowelII returns 0 when the two vowels form no compound. In that case
                    // the syllable is committed and the key starts a VOWEL_ONLY syllable;
                    // otherwise the compound replaces the vowel in place.
                    char combined = KoreanCharacter.combineVowelII(mComposingChar.getVowel(), utf16);
                    if (combined == 0) {
                        mComposingString.append(mComposingChar.toChar());
                        mComposingChar.reset();
                        mComposingChar.setVowel(utf16);
                    } else {
                        mComposingChar.setVowel(combined);
                    }
                }
                break;
            case VOWEL_ONLY:
                // A vowel-only syllable never takes a final here; a consonant commits it and
                // becomes the next syllable's initial.
                if (letterType == KoreanCharacter.LetterType.CONSONANT) {
                    mComposingString.append(mComposingChar.toChar());
                    mComposingChar.reset();
                    mComposingChar.setInitialConsonant(utf16);
                } else {
                    char combined = KoreanCharacter.combineVowelII(mComposingChar.getVowel(), utf16);
                    if (combined == 0) {
                        mComposingString.append(mComposingChar.toChar());
                        mComposingChar.reset();
                        mComposingChar.setVowel(utf16);
                    } else {
                        mComposingChar.setVowel(combined);
                    }
                }
                break;
            case FINAL_CONSONANT:
                // The current final is held before any change, because both branches below either
                // extend it or split it.
                char composingFinalConsonant = mComposingChar.getFinalConsonant();
                if (letterType == KoreanCharacter.LetterType.CONSONANT) {
                    // A second consonant may join the final into a compound. When combineConsonant
                    // returns 0, the syllable is committed and the key starts a new one.
                    char combined = KoreanCharacter.combineConsonant(composingFinalConsonant, utf16);
                    if (combined == 0) {
                        mComposingString.append(mComposingChar.toChar());
                        mComposingChar.reset();
                        mComposingChar.setInitialConsonant(utf16);
                    } else {
                        mComposingChar.setFinalConsonant(combined);
                    }
                } else {
                    // A vowel after a final moves a consonant to the next syllable. A compound
                    // final keeps brokenConsonants[0] and gives up brokenConsonants[1]; a single
                    // final is removed whole.
                    char[] brokenConsonants = KoreanCharacter.breakCombinedConsonant(composingFinalConsonant);
                    char consonantToShift;
                    if (brokenConsonants != null) {
                        mComposingChar.setFinalConsonant(brokenConsonants[0]);
                        consonantToShift = brokenConsonants[1];
                    } else {
                        consonantToShift = composingFinalConsonant;
                        mComposingChar.deleteFinalConsonant();
                    }
                    // The previous syllable is committed while it still holds its reduced final;
                    // only after that is mComposingChar reused for the new syllable.
                    mComposingString.append(mComposingChar.toChar());
                    mComposingChar.setInitialConsonant(consonantToShift);
                    mComposingChar.setVowel(utf16);
                    // In the compound case, the object may still carry the final kept for the
                    // committed syllable. This call clears it, so the new syllable holds only its
                    // initial and vowel.
                    mComposingChar.deleteFinalConsonant();
                }
                break;
        }
        // Every case of the switch ends here, putting back the syllable character removed before
        // the switch.
        mComposingString.append(mComposingChar.toChar());
        return this;
    }

    public KoreanStringBuilder appendCji(char utf16) {
        if (Logger.VERBOSE) {
            Logger.v("append: " + utf16);
        }
        KoreanCharacter.LetterType letterType = KoreanCharacter.letterType(utf16);
        // If utf16 is not composable, then just append it at last and return.
        if (!(letterType == KoreanCharacter.LetterType.CONSONANT && KoreanCharacter.isValidConsonantForInitial(utf16))
                && !(letterType == KoreanCharacter.LetterType.VOWEL)) {
            mComposingString.append(utf16);
            mComposingChar.reset();
            // Unlike append, this variant also calls resetTemp() on non-composable input, the same
            // call made after each restore() below.
            mComposingChar.resetTemp();
            return this;
        }

        int length = mComposingString.length();
        State prelimState = getState(mComposingChar);
        if (prelimState != State.NONE && length > 0) {
            mComposingString.delete(length - 1, length);
        }
        switch (prelimState) {
            case NONE:
                if (letterType == KoreanCharacter.LetterType.CONSONANT) {
                    // A consonant that arrives with nothing composing, after some text, may reopen
                    // the last committed syllable; getTFC() and getTV() decide between extending
                    // its final and starting a new syllable.
                    if (mComposingString.length() > 0) {
                        char thisTFC = mComposingChar.getTFC();
                        if (thisTFC != '\u3164') {
                            char combined = KoreanCharacter.combineConsonant(thisTFC, utf16);
                            if (combined != 0) {
                                mComposingChar.restore();
                                mComposingChar.setFinalConsonant(combined);
                                mComposingChar.resetTemp();
                                int len1 = mComposingString.length();
                                // Deletes the committed character so that the restored syllable,
                                // appended at the end, takes its place rather than appearing
                                // twice: with "abS", index 2 goes and the new form is written
                                // there.
                                mComposingString.delete(len1 - 1, len1);
                                break;
                            }
                        } else {
                            char thisTV = mComposingChar.getTV();
                            if ('\u3164' != thisTV &&
                                    '\u318d' != thisTV &&
                                    '\u3180' != thisTV) {
                                mComposingChar.restore();
                                mComposingChar.setFinalConsonant(utf16);
                                mComposingChar.resetTemp();
                                int len2 = mComposingString.length();
                                mComposingString.delete(len2 - 1, len2);
                                break;
                            }
                        }
                    }
                    // No reopening applied, so the consonant starts a new syllable as its initial.
                    mComposingChar.setInitialConsonant(utf16);
                } else {
                    mComposingChar.setVowel(utf16);
                    mComposingChar.resetTemp();
                }
                break;
            case INITIAL_CONSONANT:
                if (letterType == KoreanCharacter.LetterType.CONSONANT) {
                    mComposingString.append(mComposingChar.toChar());
                    mComposingChar.setInitialConsonant(utf16);
                    mComposingChar.resetTemp();
                } else {
                    if (mComposingChar.Vowel(utf16)) {
                        mComposingString.append(mComposingChar.toCharII());
                    }
                    mComposingChar.setVowel(utf16);
                    mComposingChar.resetTemp();
                }
                break;
            case VOWEL:
                if (letterType == KoreanCharacter.LetterType.CONSONANT) {
                    if (KoreanCharacter.finalConsonantSettable(utf16)) {
                        char preVow = mComposingChar.getVowel();
                        if ('\u318d' == preVow ||
                                '\u3180' == preVow) {
                            mComposingString.append(mComposingChar.toChar());
                            // save() runs before reset() so that a later restore() can reopen the
                            // committed syllable.
                            mComposingChar.save();
                            mComposingChar.reset();
                            mComposingChar.setInitialConsonant(utf16);
                        } else {
                            mComposingChar.setFinalConsonant(utf16);
                        }
                    } else {
                        mComposingString.append(mComposingChar.toChar());
                        mComposingChar.save();
                        mComposingChar.reset();
                        mComposingChar.setInitialConsonant(utf16);
                    }
                } else {
                    char preVow = mComposingChar.getVowel();
                    // combineVowel returns 0 when no compound exists. The syllable is then
                    // committed without save(), and the key starts a VOWEL_ONLY syllable.
                    char combined = KoreanCharacter.combineVowel(preVow, utf16);
                    if (combined == 0) {
                        mComposingString.append(mComposingChar.toChar());
                        mComposingChar.reset();
                        mComposingChar.setVowel(utf16);
                    } else {
                        preVow = mComposingChar.getVowel();
                        if (('\u318d' == preVow ||
                                '\u3180' == preVow) && !mComposingChar.VowelII(utf16)) {
                            int len = mComposingString.length();
                            // The length check stops delete from running on an empty string when
                            // the syllable was the only character.
                            if (len > 0) {
                                mComposingString.delete(len - 1, len);
                            }
                        }
                        mComposingChar.setVowel(combined);
                    }
                }
                break;
            case VOWEL_ONLY:
                if (letterType == KoreanCharacter.LetterType.CONSONANT) {
                    mComposingString.append(mComposingChar.toChar());
                    mComposingChar.reset();
                    mComposingChar.setInitialConsonant(utf16);
                    mComposingChar.resetTemp();
                } else {
                    char preVow = mComposingChar.getVowel();
                    if (('\u318d' == preVow ||
                            '\u3180' == preVow) && '\u318d' != utf16
                            && mComposingString.length() > 0) {
                        char prevCC = mComposingChar.getTFC();
                        if (prevCC != '\u3164') {
                            // The compound is computed before restore() replaces the composing
                            // syllable, because it must come from the vowel-only syllable being
                            // discarded.
                            char combined = KoreanCharacter.combineVowel(mComposingChar.getVowel(), utf16);
                            int len2 = mComposingString.length();
                            // The vowel-only character was already removed above; this removes the
                            // committed syllable's character, which is rebuilt from the restored
                            // state.
                            mComposingString.delete(len2 - 1, len2);
                            mComposingChar.restore();
                            // The restored syllable loses its final. Below, a compound getTFC()
                            // hands back its first part as the final and gives its second part, or
                            // a single one gives itself, as the new initial with the combined
                            // vowel.
                            mComposingChar.deleteFinalConsonant();
                            char endConsonant = 0;
                            char[] brokenConsonants = KoreanCharacter.breakCombinedConsonant(prevCC);
                            if (brokenConsonants != null) {
                                mComposingChar.setFinalConsonant(brokenConsonants[0]);
                                endConsonant = brokenConsonants[1];
                                mComposingString.append(mComposingChar.toChar());
                                mComposingChar.reset();
                                mComposingChar.resetTemp();
                                mComposingChar.setInitialConsonant(endConsonant);
                                mComposingChar.setVowel(combined);
                            } else {
                                mComposingString.append(mComposingChar.toChar());
                                mComposingChar.reset();
                                mComposingChar.resetTemp();
                                mComposingChar.setInitialConsonant(prevCC);
                                mComposingChar.setVowel(combined);
                            }
                            // Skips the plain vowel combination below, since the syllables have
                            // already been rebuilt.
                            break;
                        }
                    }
                    // Default path: the vowels combine in place, or the syllable is committed and
                    // the key starts a new VOWEL_ONLY syllable.
                    char combined = KoreanCharacter.combineVowel(mComposingChar.getVowel(), utf16);
                    if (combined == 0) {
                        mComposingString.append(mComposingChar.toChar());
                        mComposingChar.reset();
                        mComposingChar.setVowel(utf16);
                    } else {
                        mComposingChar.setVowel(combined);
                    }
                }
                break;
            case FINAL_CONSONANT:
                char composingFinalConsonant = mComposingChar.getFinalConsonant();
                if (letterType == KoreanCharacter.LetterType.CONSONANT) {
                    // A 0 from combineConsonant commits the syllable and saves it for a later
                    // restore(); otherwise the compound replaces the final.
                    char combined = KoreanCharacter.combineConsonant(composingFinalConsonant, utf16);
                    if (combined == 0) {
                        mComposingString.append(mComposingChar.toChar());
                        mComposingChar.save();
                        mComposingChar.reset();
                        mComposingChar.setInitialConsonant(utf16);
                    } else {
                        mComposingChar.setFinalConsonant(combined);
                    }
                } else {
                    // When Vowel(utf16) holds, the final stays with this syllable: the syllable is
                    // committed and saved, and the key starts a VOWEL_ONLY syllable instead of
                    // taking the final as its initial.
                    if (mComposingChar.Vowel(utf16)) {
                        mComposingString.append(mComposingChar.toChar());
                        mComposingChar.save();
                        mComposingChar.reset();
                        mComposingChar.setVowel(utf16);
                    } else {
                        // Otherwise the final moves as in append: a compound gives up its second
                        // part, and a single final moves whole.
                        char consonantToShift;
                        char[] brokenConsonants = KoreanCharacter.breakCombinedConsonant(composingFinalConsonant);
                        if (brokenConsonants != null) {
                            mComposingChar.setFinalConsonant(brokenConsonants[0]);
                            consonantToShift = brokenConsonants[1];
                        } else {
                            consonantToShift = composingFinalConsonant;
                            mComposingChar.deleteFinalConsonant();
                        }
                        mComposingString.append(mComposingChar.toChar());
                        mComposingChar.setInitialConsonant(consonantToShift);
                        mComposingChar.setVowel(utf16);
                        // Clears any final left from the committed syllable, so the new syllable
                        // holds only the moved consonant and the vowel.
                        mComposingChar.deleteFinalConsonant();
                    }
                }
                break;
        }
        // A single append of the syllable for every case, including the reopened ones whose old
        // character was deleted.
        mComposingString.append(mComposingChar.toChar());
        return this;
    }

    /**
     * A variant with two extra key types, HUIK and SSANG. Instead of adding a letter, they change
     * the consonant or vowel already typed, through combineHuik and combineSsang.
     */
    public KoreanStringBuilder appendEz(char utf16) {
        if (Logger.VERBOSE) {
            Logger.v("append: " + utf16);
        }
        KoreanCharacter.LetterType letterType = KoreanCharacter.letterType(utf16);
        // If utf16 is not composable, then just append it at last and return.
        if (!(letterType == KoreanCharacter.LetterType.CONSONANT && KoreanCharacter.isValidConsonantForInitial(utf16))
                && !(letterType == KoreanCharacter.LetterType.VOWEL) && !(letterType == KoreanCharacter.LetterType.HUIK)
                && !(letterType == KoreanCharacter.LetterType.SSANG)) {
            // Anything outside the four accepted types, including consonants that are not valid as
            // an initial, is committed raw and all composing state is dropped.
            mComposingString.append(utf16);
            mComposingChar.reset();
            mComposingChar.resetTemp();
            return this;
        }

        int length = mComposingString.length();
        State prelimState = getState(mComposingChar);
        if (prelimState != State.NONE && length > 0) {
            mComposingString.delete(length - 1, length);
        }
        switch (prelimState) {
            case NONE:
                if (letterType == KoreanCharacter.LetterType.CONSONANT) {
                    if (mComposingString.length() > 0) {
                        char thisTFC = mComposingChar.getTFC();
                        if (thisTFC != '\u3164') {
                            char combined = KoreanCharacter.combineConsonant(thisTFC, utf16);
                            if (combined != 0) {
                                mComposingChar.restore();
                                mComposingChar.setFinalConsonant(combined);
                                mComposingChar.resetTemp();
                                int len1 = mComposingString.length();
                                mComposingString.delete(len1 - 1, len1);
                                break;
                            }
                        } else {
                            char thisTV = mComposingChar.getTV();
                            if ('\u3164' != thisTV) {
                                mComposingChar.restore();
                                mComposingChar.setFinalConsonant(utf16);
                                mComposingChar.resetTemp();
                                int len2 = mComposingString.length();
                                mComposingString.delete(len2 - 1, len2);
                                break;
                            }
                        }
                    }
                    mComposingChar.setInitialConsonant(utf16);
                } else {
                    if (letterType == KoreanCharacter.LetterType.VOWEL) {
                        mComposingChar.setVowel(utf16);
                        mComposingChar.resetTemp();
                    } else {
                        // A HUIK or SSANG key with nothing composing has nothing to change.
                        // Returning early leaves the string as it was, since the NONE state
                        // removed nothing from it.
                        return this;
                    }
                }
                break;
            case INITIAL_CONSONANT:
                if (letterType == KoreanCharacter.LetterType.CONSONANT) {
                    mComposingString.append(mComposingChar.toChar());
                    mComposingChar.setInitialConsonant(utf16);
                    mComposingChar.resetTemp();
                } else {
                    if (letterType == KoreanCharacter.LetterType.VOWEL) {
                        mComposingChar.setVowel(utf16);
                        mComposingChar.resetTemp();
                    } else if (letterType == KoreanCharacter.LetterType.HUIK) {
                        // HUIK on a lone initial: combineHuik works on the syllable's toCharII()
                        // and returns 0 when the key does not apply, in which case the initial is
                        // kept and appended again below.
                        char preFL = mComposingChar.toCharII();
                        char combined = KoreanCharacter.combineHuik(preFL, utf16);
                        if (combined != 0) {
                            // If the previous committed syllable's getTFC() and the result form a
                            // compound, that syllable is restored with the compound as its final,
                            // and the lone initial's character is not written back.
                            char thisTFC = mComposingChar.getTFC();
                            if (thisTFC != '\u3164') {
                                char combinedCC = KoreanCharacter.combineConsonant(thisTFC, combined);
                                if (combinedCC != 0) {
                                    mComposingChar.restore();
                                    mComposingChar.setFinalConsonant(combinedCC);
                                    mComposingChar.resetTemp();
                                    int len = mComposingString.length();
                                    mComposingString.delete(len - 1, len);
                                    break;
                                }
                            }
                            // Otherwise the changed consonant replaces the initial.
                            mComposingChar.setInitialConsonant(combined);
                        }
                    } else {
                        char preFL = mComposingChar.toCharII();
                        char combined = KoreanCharacter.combineSsang(preFL, utf16);
                        if (combined != 0) {
                            char thisTFC = mComposingChar.getTFC();
                            if (thisTFC != '\u3164') {
                                char combinedCC = KoreanCharacter.combineConsonant(thisTFC, combined);
                                if (combinedCC != 0 && KoreanCharacter.finalConsonantSettable(combinedCC)) {
                                    mComposingChar.restore();
                                    mComposingChar.setFinalConsonant(combinedCC);
                                    mComposingChar.resetTemp();
                                    int len = mComposingString.length();
                                    mComposingString.delete(len - 1, len);
                                    break;
                                }
                            } else {
                                char thisTV = mComposingChar.getTV();
                                if ('\u3164' != thisTV) {
                                    mComposingChar.restore();
                                    mComposingChar.setFinalConsonant(combined);
                                    mComposingChar.resetTemp();
                                    int len = mComposingString.length();
                                    mComposingString.delete(len - 1, len);
                                    break;
                                }
                            }
                            mComposingChar.setInitialConsonant(combined);
                        }
                    }
                }
                break;
            case VOWEL:
                if (letterType == KoreanCharacter.LetterType.CONSONANT) {
                    if (KoreanCharacter.finalConsonantSettable(utf16)) {
		                char preVow = mComposingChar.getVowel();
                        mComposingChar.setFinalConsonant(utf16);
                    } else {
                        mComposingString.append(mComposingChar.toChar());
                        mComposingChar.save();
                        mComposingChar.reset();
                        mComposingChar.setInitialConsonant(utf16);
                    }
                } else {
                    if (letterType == KoreanCharacter.LetterType.VOWEL) {
                        char preVow = mComposingChar.getVowel();
                        // combineVowelEz decides vowel compounds for this variant; a 0 result
                        // commits the syllable and starts a VOWEL_ONLY one.
                        char combined = KoreanCharacter.combineVowelEz(preVow, utf16);
                        if (combined == 0) {
                            mComposingString.append(mComposingChar.toChar());
                            mComposingChar.reset();
                            mComposingChar.setVowel(utf16);
                        } else {
                        	    preVow = mComposingChar.getVowel();
                            mComposingChar.setVowel(combined);
                        }
                    } else if (letterType == KoreanCharacter.LetterType.HUIK) {
                        // HUIK changes the vowel through combineHuik, and a 0 result leaves the
                        // syllable as it was. A SSANG key matches neither branch here and also
                        // changes nothing.
                        char preVow = mComposingChar.getVowel();
                        char combined = KoreanCharacter.combineHuik(preVow, utf16);
                        if (combined != 0) {
                            mComposingChar.setVowel(combined);
                        }
                    }
                }
                break;
            case VOWEL_ONLY:
                if (letterType == KoreanCharacter.LetterType.CONSONANT) {
                    mComposingString.append(mComposingChar.toChar());
                    mComposingChar.reset();
                    mComposingChar.setInitialConsonant(utf16);
                } else {
                    // Same vowel rules as the VOWEL state; a SSANG key again has no effect on a
                    // vowel-only syllable.
                    if (letterType == KoreanCharacter.LetterType.VOWEL) {
                        char preVow = mComposingChar.getVowel();
                        char combined = KoreanCharacter.combineVowelEz(preVow, utf16);
                        if (combined == 0) {
                            mComposingString.append(mComposingChar.toChar());
                            mComposingChar.reset();
                            mComposingChar.setVowel(utf16);
                        } else {
                            mComposingChar.setVowel(combined);
                        }
                    } else if (letterType == KoreanCharacter.LetterType.HUIK) {
                        char preVow = mComposingChar.getVowel();
                        char combined = KoreanCharacter.combineHuik(preVow, utf16);
                        if (combined != 0) {
                            mComposingChar.setVowel(combined);
                        }
                    }
                }
                break;
            case FINAL_CONSONANT:
                char composingFinalConsonant = mComposingChar.getFinalConsonant();
                if (letterType == KoreanCharacter.LetterType.CONSONANT) {
                    char combined = KoreanCharacter.combineConsonant(composingFinalConsonant, utf16);
                    if (combined == 0) {
                        mComposingString.append(mComposingChar.toChar());
                        mComposingChar.save();
                        mComposingChar.reset();
                        mComposingChar.setInitialConsonant(utf16);
                    } else {
                        mComposingChar.setFinalConsonant(combined);
                    }
                } else {
                    // A vowel moves the final to a new syllable exactly as in append.
                    if (letterType == KoreanCharacter.LetterType.VOWEL) {
                        char[] brokenConsonants = KoreanCharacter.breakCombinedConsonant(composingFinalConsonant);
                        char consonantToShift;
                        if (brokenConsonants != null) {
                            mComposingChar.setFinalConsonant(brokenConsonants[0]);
                            consonantToShift = brokenConsonants[1];
                        } else {
                            consonantToShift = composingFinalConsonant;
                            mComposingChar.deleteFinalConsonant();
                        }
                        mComposingString.append(mComposingChar.toChar());
                        mComposingChar.setInitialConsonant(consonantToShift);
                        mComposingChar.setVowel(utf16);
                        mComposingChar.deleteFinalConsonant();
                    } else if (letterType == KoreanCharacter.LetterType.HUIK) {
                        // HUIK on a compound final changes only its second part. If
                        // combineConsonant rejoins that with the first part, the compound is
                        // replaced; otherwise the first part stays as the final, the syllable is
                        // saved and committed, and the changed consonant starts a new syllable.
                        char[] brokenConsonants = KoreanCharacter.breakCombinedConsonant(composingFinalConsonant);
                        if (brokenConsonants != null) {
                            char combined = KoreanCharacter.combineHuik(brokenConsonants[1], utf16);
                            if (combined != 0) {
                                char secondE = brokenConsonants[0];
                                char finalCC = KoreanCharacter.combineConsonant(secondE,combined);
                                if (finalCC != 0) {
                                    mComposingChar.setFinalConsonant(finalCC);
                                } else {
                                    mComposingChar.setFinalConsonant(secondE);
                                    mComposingChar.save();
                                    mComposingString.append(mComposingChar.toChar());
                                    mComposingChar.reset();
                                    mComposingChar.setInitialConsonant(combined);
                                }
                            }
                        } else {
                            // A single final is changed in place; a 0 from combineHuik leaves it
                            // as it was.
                            char combined = KoreanCharacter.combineHuik(composingFinalConsonant, utf16);
                            if (combined != 0) {
                                mComposingChar.setFinalConsonant(combined);
                            }
                        }
                    } else {
                        // SSANG on a compound final follows the HUIK rule above, using
                        // combineSsang.
                        char[] brokenConsonants = KoreanCharacter.breakCombinedConsonant(composingFinalConsonant);
                        if (brokenConsonants != null) {
                            char combined = KoreanCharacter.combineSsang(brokenConsonants[1], utf16);
                            if (combined != 0) {
	                              char secondE = brokenConsonants[0];
                                    char finalCC = KoreanCharacter.combineConsonant(secondE, combined);
	                              if (finalCC != 0) {
                                    mComposingChar.setFinalConsonant(finalCC);
                                } else {
                                    mComposingChar.setFinalConsonant(secondE);
                                    mComposingChar.save();
                                    mComposingString.append(mComposingChar.toChar());
                                    mComposingChar.reset();
                                    mComposingChar.setInitialConsonant(combined);
                                  }
                              }
                        } else {
                            char combined = KoreanCharacter.combineSsang(composingFinalConsonant, utf16);
                            if (combined != 0) {
	                              // A single final changed by SSANG that finalConsonantSettable
	                              // rejects cannot stay a final. It is removed, the syllable is
	                              // saved and committed, and the result becomes the next
	                              // syllable's initial.
	                              if (!KoreanCharacter.finalConsonantSettable(combined)) {
	                            	    mComposingChar.deleteFinalConsonant();
                                    mComposingChar.save();
                                    mComposingString.append(mComposingChar.toChar());
                                    mComposingChar.reset();
                                    mComposingChar.setInitialConsonant(combined);
	                              } else {
                                    mComposingChar.setFinalConsonant(combined);
	                              }
                            }
                        }
                    }
                }
                break;
        }

        // Reached from every state except the early return for a HUIK or SSANG key in NONE; it
        // also puts back an unchanged syllable when such a key had no effect.
        mComposingString.append(mComposingChar.toChar());

        return this;
    }

    /**
     * A variant with one extra key type, HAN, handled through combineHan along the same lines as
     * HUIK in appendEz; vowel compounds come from combineVowelMo.
     */
    public KoreanStringBuilder appendMo(char utf16) {
        if (Logger.VERBOSE) {
            Logger.v("append: " + utf16);
        }
        KoreanCharacter.LetterType letterType = KoreanCharacter.letterType(utf16);
        // If utf16 is not composable, then just append it at last and return.
        if (!(letterType == KoreanCharacter.LetterType.CONSONANT && KoreanCharacter.isValidConsonantForInitial(utf16))
                && !(letterType == KoreanCharacter.LetterType.VOWEL) && !(letterType == KoreanCharacter.LetterType.HAN)) {
            mComposingString.append(utf16);
            mComposingChar.reset();
            mComposingChar.resetTemp();
            return this;
        }

        int nLength = mComposingString.length();
        State prelimState = getState(mComposingChar);
        if (prelimState != State.NONE && nLength > 0) {
            mComposingString.delete(nLength - 1, nLength);
        }
        switch (prelimState) {
            case NONE:
                if (letterType == KoreanCharacter.LetterType.CONSONANT) {
                    // Same reopening check as appendEz, for a consonant typed after committed
                    // text.
                    if (mComposingString.length() > 0) {
                        char thisTFC = mComposingChar.getTFC();
                        if (thisTFC != '\u3164') {
                            char combined = KoreanCharacter.combineConsonant(thisTFC, utf16);
                            if (combined != 0) {
                                mComposingChar.restore();
                                mComposingChar.setFinalConsonant(combined);
                                mComposingChar.resetTemp();
                                int len = mComposingString.length();
                                mComposingString.delete(len - 1, len);
                                break;
                            }
                        } else {
                            char thisTV = mComposingChar.getTV();
                            if ('\u3164' != thisTV) {
                                mComposingChar.restore();
                                mComposingChar.setFinalConsonant(utf16);
                                mComposingChar.resetTemp();
                                int len = mComposingString.length();
                                mComposingString.delete(len - 1, len);
                                break;
                            }
                        }
                    }
                    mComposingChar.setInitialConsonant(utf16);
                } else {
                    if (letterType == KoreanCharacter.LetterType.VOWEL) {
                        mComposingChar.setVowel(utf16);
                        mComposingChar.resetTemp();
                    } else {
                        // A HAN key with nothing composing is ignored; the NONE state removed
                        // nothing, so the string stays as it was.
                        return this;
                    }
                }
                break;
            case INITIAL_CONSONANT:
                if (letterType == KoreanCharacter.LetterType.CONSONANT) {
                    mComposingString.append(mComposingChar.toChar());
                    mComposingChar.setInitialConsonant(utf16);
                    mComposingChar.resetTemp();
                } else {
                    if (letterType == KoreanCharacter.LetterType.VOWEL) {
                        mComposingChar.setVowel(utf16);
                        mComposingChar.resetTemp();
                    } else {
                        // HAN on a lone initial uses toCharII() like HUIK in appendEz. A compound
                        // with the previous committed final restores that syllable; otherwise the
                        // result replaces the initial, and a 0 result changes nothing.
                        char preFL = mComposingChar.toCharII();
                        char combined = KoreanCharacter.combineHan(preFL, utf16);
                        if (combined != 0) {
                            char thisTFC = mComposingChar.getTFC();
                            if (thisTFC != '\u3164') {
                                char combinedCC = KoreanCharacter.combineConsonant(thisTFC, combined);
                                if (combinedCC != 0) {
                                    mComposingChar.restore();
                                    mComposingChar.setFinalConsonant(combinedCC);
                                    mComposingChar.resetTemp();
                                    int len = mComposingString.length();
                                    mComposingString.delete(len - 1, len);
                                    break;
                                }
                            }
                            mComposingChar.setInitialConsonant(combined);
                        }
                    }
                }
                break;
            case VOWEL:
                if (letterType == KoreanCharacter.LetterType.CONSONANT) {
                    if (KoreanCharacter.finalConsonantSettable(utf16)) {
	                      char preVow = mComposingChar.getVowel();
                        mComposingChar.setFinalConsonant(utf16);
                    } else {
                        mComposingString.append(mComposingChar.toChar());
                        mComposingChar.save();
                        mComposingChar.reset();
                        mComposingChar.setInitialConsonant(utf16);
                    }
                } else {
                    if (letterType == KoreanCharacter.LetterType.VOWEL) {
                        char preVow = mComposingChar.getVowel();
                        // combineVowelMo returns 0 when the vowels do not combine; the syllable is
                        // then committed and a VOWEL_ONLY one started.
                        char combined = KoreanCharacter.combineVowelMo(preVow, utf16);
                        if (combined == 0) {
                            mComposingString.append(mComposingChar.toChar());
                            mComposingChar.reset();
                            mComposingChar.setVowel(utf16);
                        } else {
                        	    preVow = mComposingChar.getVowel();
                            mComposingChar.setVowel(combined);
                        }
                    } else {
                        char preVow = mComposingChar.getVowel();
                        // HAN changes the vowel in place; a 0 from combineHan leaves it as it was.
                        char combined = KoreanCharacter.combineHan(preVow, utf16);
                        if (combined != 0) {
                            mComposingChar.setVowel(combined);
                        }
                    }
                }
                break;
            case VOWEL_ONLY:
                if (letterType == KoreanCharacter.LetterType.CONSONANT) {
                    mComposingString.append(mComposingChar.toChar());
                    mComposingChar.reset();
                    mComposingChar.setInitialConsonant(utf16);
                } else {
                    if (letterType == KoreanCharacter.LetterType.VOWEL) {
                        char preVow = mComposingChar.getVowel();
                        char combined = KoreanCharacter.combineVowelMo(preVow, utf16);
                        if (combined == 0) {
                            mComposingString.append(mComposingChar.toChar());
                            mComposingChar.reset();
                            mComposingChar.setVowel(utf16);
                        } else {
                            mComposingChar.setVowel(combined);
                        }
                    } else {
                        char preVow = mComposingChar.getVowel();
                        // Same HAN rule as in the VOWEL state, applied to a syllable without an
                        // initial.
                        char combined = KoreanCharacter.combineHan(preVow, utf16);
                        if (combined != 0) {
                            mComposingChar.setVowel(combined);
                        }
                    }
                }
                break;
            case FINAL_CONSONANT:
                char composingFinalConsonant = mComposingChar.getFinalConsonant();
                if (letterType == KoreanCharacter.LetterType.CONSONANT) {
                    char combined = KoreanCharacter.combineConsonant(composingFinalConsonant, utf16);
                    if (combined == 0) {
                        mComposingString.append(mComposingChar.toChar());
                        mComposingChar.save();
                        mComposingChar.reset();
                        mComposingChar.setInitialConsonant(utf16);
                    } else {
                        mComposingChar.setFinalConsonant(combined);
                    }
                } else {
                    if (letterType == KoreanCharacter.LetterType.VOWEL) {
                        char[] brokenConsonants = KoreanCharacter.breakCombinedConsonant(composingFinalConsonant);
                        char consonantToShift;
                        if (brokenConsonants != null) {
                            mComposingChar.setFinalConsonant(brokenConsonants[0]);
                            consonantToShift = brokenConsonants[1];
                        } else {
                            consonantToShift = composingFinalConsonant;
                            mComposingChar.deleteFinalConsonant();
                        }
                        mComposingString.append(mComposingChar.toChar());
                        mComposingChar.setInitialConsonant(consonantToShift);
                        mComposingChar.setVowel(utf16);
                        mComposingChar.deleteFinalConsonant();
                    } else {
                        // HAN on a compound final changes only its second part. It rejoins the
                        // first part when combineConsonant allows; otherwise the syllable is
                        // committed with the first part and a new one starts from the result.
                        char[] brokenConsonants = KoreanCharacter.breakCombinedConsonant(composingFinalConsonant);
                        if (brokenConsonants != null) {
                            char combined = KoreanCharacter.combineHan(brokenConsonants[1], utf16);
                            if (combined != 0) {
	                              char secondH = brokenConsonants[0];
                                char finalCC = KoreanCharacter.combineConsonant(secondH, combined);
	                              if (finalCC != 0) {
                                    mComposingChar.setFinalConsonant(finalCC);
                                } else {
                                    mComposingChar.setFinalConsonant(secondH);
                                    mComposingChar.save();
                                    mComposingString.append(mComposingChar.toChar());
                                    mComposingChar.reset();
                                    mComposingChar.setInitialConsonant(combined);
                                }
                            }
                        } else {
                            // A single final is replaced by the HAN result; a 0 result leaves it
                            // as it was.
                            char combined = KoreanCharacter.combineHan(composingFinalConsonant, utf16);
                            if (combined != 0) {
                                mComposingChar.setFinalConsonant(combined);
                            }
                        }
                    }
                }
                break;
        }

        // Puts the syllable back for every state except the early return for HAN in NONE.
        mComposingString.append(mComposingChar.toChar());

        return this;
    }

    /**
     * A variant with the same reopening of a committed syllable as appendEz and vowel compounds
     * from combineVowelSky. It has no extra key types and no special vowels like appendCji.
     */
    public KoreanStringBuilder appendSky(char utf16) {
        if (Logger.VERBOSE) {
            Logger.v("append: " + utf16);
        }
        KoreanCharacter.LetterType letterType = KoreanCharacter.letterType(utf16);
        // If utf16 is not composable, then just append it at last and return.
        if (!(letterType == KoreanCharacter.LetterType.CONSONANT && KoreanCharacter.isValidConsonantForInitial(utf16))
                && !(letterType == KoreanCharacter.LetterType.VOWEL)) {
            mComposingString.append(utf16);
            mComposingChar.reset();
            mComposingChar.resetTemp();
            return this;
        }

        int length = mComposingString.length();
        State prelimState = getState(mComposingChar);
        if (prelimState != State.NONE && length > 0) {
            mComposingString.delete(length - 1, length);
        }
        switch (prelimState) {
            case NONE:
                if (letterType == KoreanCharacter.LetterType.CONSONANT) {
                    if (mComposingString.length() > 0) {
                        char thisTFC = mComposingChar.getTFC();
                        if (thisTFC != '\u3164') {
                            char combined = KoreanCharacter.combineConsonant(thisTFC, utf16);
                            if (combined != 0) {
                                mComposingChar.restore();
                                mComposingChar.setFinalConsonant(combined);
                                mComposingChar.resetTemp();
                                int len1 = mComposingString.length();
                                mComposingString.delete(len1 - 1, len1);
                                break;
                            }
                        } else {
                            char thisTV = mComposingChar.getTV();
                            if ('\u3164' != thisTV) {
                                mComposingChar.restore();
                                mComposingChar.setFinalConsonant(utf16);
                                mComposingChar.resetTemp();
                                int len2 = mComposingString.length();
                                mComposingString.delete(len2 - 1, len2);
                                break;
                            }
                        }
                    }
                    mComposingChar.setInitialConsonant(utf16);
                } else {
                    mComposingChar.setVowel(utf16);
                    mComposingChar.resetTemp();
                }
                break;
            case INITIAL_CONSONANT:
                if (letterType == KoreanCharacter.LetterType.CONSONANT) {
                    mComposingString.append(mComposingChar.toChar());
                    mComposingChar.setInitialConsonant(utf16);
                    mComposingChar.resetTemp();
                } else {
                    // A vowel after a lone initial always joins it; there is no Vowel check as in
                    // appendCji.
                    mComposingChar.setVowel(utf16);
                    mComposingChar.resetTemp();
                }
                break;
            case VOWEL:
                if (letterType == KoreanCharacter.LetterType.CONSONANT) {
                    if (KoreanCharacter.finalConsonantSettable(utf16)) {
		                    char preVow = mComposingChar.getVowel();
                        mComposingChar.setFinalConsonant(utf16);
                    } else {
                        mComposingString.append(mComposingChar.toChar());
                        mComposingChar.save();
                        mComposingChar.reset();
                        mComposingChar.setInitialConsonant(utf16);
                    }
                } else {
                    char preVow = mComposingChar.getVowel();
                    // A 0 from combineVowelSky commits the syllable and starts a VOWEL_ONLY one;
                    // otherwise the compound replaces the vowel.
                    char combined = KoreanCharacter.combineVowelSky(preVow, utf16);
                    if (combined == 0) {
                        mComposingString.append(mComposingChar.toChar());
                        mComposingChar.reset();
                        mComposingChar.setVowel(utf16);
                    } else {
                    	    preVow = mComposingChar.getVowel();
                        mComposingChar.setVowel(combined);
                    }
                }
                break;
            case VOWEL_ONLY:
                if (letterType == KoreanCharacter.LetterType.CONSONANT) {
                    mComposingString.append(mComposingChar.toChar());
                    mComposingChar.reset();
                    mComposingChar.setInitialConsonant(utf16);
                } else {
                    char preVow = mComposingChar.getVowel();
                    char combined = KoreanCharacter.combineVowelSky(preVow, utf16);
                    if (combined == 0) {
                        mComposingString.append(mComposingChar.toChar());
                        mComposingChar.reset();
                        mComposingChar.setVowel(utf16);
                    } else {
                        mComposingChar.setVowel(combined);
                    }
                }
                break;
            case FINAL_CONSONANT:
                char composingFinalConsonant = mComposingChar.getFinalConsonant();
                if (letterType == KoreanCharacter.LetterType.CONSONANT) {
                    char combined = KoreanCharacter.combineConsonant(composingFinalConsonant, utf16);
                    if (combined == 0) {
                        mComposingString.append(mComposingChar.toChar());
                        // Commits and saves before starting the next syllable, so that a later
                        // consonant can reopen it.
                        mComposingChar.save();
                        mComposingChar.reset();
                        mComposingChar.setInitialConsonant(utf16);
                    } else {
                        mComposingChar.setFinalConsonant(combined);
                    }
                } else {
                    // A vowel moves the final to the next syllable as in append, keeping a
                    // compound's first part.
                    char[] brokenConsonants = KoreanCharacter.breakCombinedConsonant(composingFinalConsonant);
                    char consonantToShift;
                    if (brokenConsonants != null) {
                        mComposingChar.setFinalConsonant(brokenConsonants[0]);
                        consonantToShift = brokenConsonants[1];
                    } else {
                        consonantToShift = composingFinalConsonant;
                        mComposingChar.deleteFinalConsonant();
                    }
                    mComposingString.append(mComposingChar.toChar());
                    mComposingChar.setInitialConsonant(consonantToShift);
                    mComposingChar.setVowel(utf16);
                    mComposingChar.deleteFinalConsonant();
                }
                break;
        }
        // Appends the updated syllable for every state, replacing the character removed before the
        // switch.
        mComposingString.append(mComposingChar.toChar());

        return this;
    }

    /**
     * Removes one step of input: a jamo from the composing syllable, or a whole committed
     * character when nothing is composing. Returns 0 for empty text, the jamo count for a removed
     * committed Korean character, and 1 otherwise.
     */
    public int deleteLast() {
        if (Logger.VERBOSE) {
            Logger.v("deleteLast:");
        }
        int len = mComposingString.length();
        // Empty text: nothing is removed and the composing state is left untouched.
        if (len == 0) {
            return 0;
        }

        char feedtoIME = mComposingString.charAt(len - 1);
        // The last character is removed in every state; while composing, it is the rendered
        // syllable, which is appended again from the edited syllable at the end.
        mComposingString.delete(len - 1, len);
        switch (getState(mComposingChar)) {
            case NONE:
                // In NONE the removed character was committed. For a Korean one, the jamo count
                // from a fresh KoreanCharacter is returned at once and the composing syllable
                // stays empty.
                KoreanCharacter.LetterType letterType = KoreanCharacter.letterType(feedtoIME);
                if (letterType != KoreanCharacter.LetterType.NON_KOREAN)
                    // Return the number of jamos contained in the syllable.
                    return new KoreanCharacter(feedtoIME).getNumberOfComposedLetters();
                break;
            case INITIAL_CONSONANT:
                // A compound initial keeps only its first part; a single initial is removed,
                // leaving NONE.
                char[] initialsplitted = KoreanCharacter.breakCombinedConsonant(mComposingChar.getInitialConsonant());
                if (initialsplitted != null) {
                    mComposingChar.setInitialConsonant(initialsplitted[0]);
                } else {
                    mComposingChar.deleteInitialConsonant();
                }
                break;
            case VOWEL:
            case VOWEL_ONLY:
                // A compound vowel is reduced to its first part; a single vowel is deleted,
                // turning VOWEL into INITIAL_CONSONANT and VOWEL_ONLY into NONE.
                char[] vowelsplitted = KoreanCharacter.breakCombinedVowel(mComposingChar.getVowel());
                if (vowelsplitted != null) {
                    char breachVowel = vowelsplitted[0];
                    if (('\u318d' == breachVowel ||
                            '\u3180' == breachVowel) && getState(mComposingChar) != State.VOWEL_ONLY) {
                        mComposingString.append(mComposingChar.toCharII());
                    }
                    mComposingChar.setVowel(breachVowel);
                } else {
                    char prevVowel = mComposingChar.getVowel();
                    mComposingChar.deleteVowel();
                    if ('\u318d' == prevVowel ||
                            '\u3180' == prevVowel) {
                        int curLen = mComposingString.length();
                        if (curLen > 0 && getState(mComposingChar) == State.INITIAL_CONSONANT) {
                            mComposingString.delete(curLen - 1, curLen);
                        }
                    }
                }
                break;
            case FINAL_CONSONANT:
                // A compound final keeps its first part; a single final is removed, returning the
                // syllable to VOWEL.
                char[] finalsplitted = KoreanCharacter.breakCombinedConsonant(mComposingChar.getFinalConsonant());
                if (finalsplitted != null) {
                    char breachCC = finalsplitted[0];
                    mComposingChar.setFinalConsonant(breachCC);
                } else {
                    mComposingChar.deleteFinalConsonant();
                }
                break;
        }
        char stackchar = mComposingChar.toChar();
        // The zero check keeps a zero from toChar() out of the string, such as when the syllable's
        // last jamo was just removed.
        if (stackchar != 0) {
            mComposingString.append(stackchar);
        }
        return 1;
    }

    /**
     * Flush stored syllable partially and remove outputted string from stack.
     */
    public CharSequence flushComposedChars() {
        if (Logger.VERBOSE) {
            Logger.v("flushComposedChars:");
        }

        int len = mComposingString.length();
        CharSequence flushedChars;
        // With nothing composing, or empty text, all text is returned and the builder emptied.
        // Otherwise everything but the last character is returned and the rendered syllable stays
        // as the only character: "abS" returns "ab" and leaves "S".
        if (getState(mComposingChar) == State.NONE || len == 0) {
            flushedChars = mComposingString.toString();
            mComposingString.delete(0, len);
        } else {
            // StringBuilder.subSequence returns a new String, so the delete that follows does not
            // alter the returned value; mComposingChar is untouched, so the next key still edits
            // "S".
            flushedChars = mComposingString.subSequence(0, len - 1);
            mComposingString.delete(0, len - 1);
        }
        return flushedChars;
    }

    /**
     * Returns the string decomposed into Jamos.
     */
    public String toCanonicalForm() {
        // Decomposes the whole current text, including the rendered composing syllable.
        return toCanonicalForm(mComposingString);
    }

    /**
     * Returns the string in the char sequence decomposed into Jamos.
     */
    public static String toCanonicalForm(CharSequence str) {
        int len = str.length();
        // Reserves four characters per input character, so "abc" reserves 12; this is only a size
        // hint, and the StringBuilder grows as needed.
        StringBuilder sb = new StringBuilder(len * 4);
        // One KoreanCharacter is reused, and init() reloads it for each SYLLABLE character.
        KoreanCharacter koreanCharacter = new KoreanCharacter();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            // Only SYLLABLE characters are decomposed; characters of any other letter type, single
            // CONSONANT or VOWEL letters included, are copied unchanged.
            if (KoreanCharacter.letterType(ch) == KoreanCharacter.LetterType.SYLLABLE) {
                koreanCharacter.init(ch);
                koreanCharacter.appendCanonicalForm(sb);
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
}
