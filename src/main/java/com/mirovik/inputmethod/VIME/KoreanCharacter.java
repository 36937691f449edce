/*
 * Models one Hangul character as three integer indexes (initial consonant, vowel, final
 * consonant), each INVALID when absent. It converts between those indexes, single jamo letters and
 * precomposed syllables using the standard Unicode syllable arithmetic. Static tables of letter
 * triples let callers merge two typed letters into one, or split a combined consonant or vowel
 * back into two. An instance is filled with init or the setters and read back with toChar,
 * toCharII or the getters. It can also copy its indexes into temporary fields with save and bring
 * back the initial consonant and vowel with restore.
 */
package com.mirovik.inputmethod.VIME;

class KoreanCharacter {

    /**
     * Bounds of the precomposed syllable block; init and toChar translate between a syllable and
     * its indexes by offsets from FIRST_SYLLABLE.
     */
    private static final char FIRST_SYLLABLE = '\uAC00';
    private static final char LAST_SYLLABLE = '\uD7A3';

    /**
     * Letter tables below are indexed by the distance of a letter from FIRST_CONSONANT_LETTER.
     */
    private static final char FIRST_CONSONANT_LETTER = '\u3131';
    private static final char LAST_CONSONANT_LETTER = '\u314E';

    /**
     * A vowel index is the distance from FIRST_VOWEL_LETTER, so getVowel and setVowel are plain
     * additions and subtractions.
     */
    private static final char FIRST_VOWEL_LETTER = '\u314F';
    private static final char LAST_VOWEL_LETTER = '\u3163';

    /**
     * Categories returned by letterType; HUIK, SSANG and HAN each match exactly one code point,
     * while VOWEL covers a range that runs past LAST_VOWEL_LETTER.
     */
    public enum LetterType {
        NON_KOREAN, CONSONANT, VOWEL, SYLLABLE, HUIK, SSANG,HAN
    };

    /**
     * Returned by the combine and conversion helpers when no result exists, and by toChar and
     * toCharII when the character is empty.
     */
    public static final char UNCOMBINABLE = '\0';

    public static final int MAX_CANONICAL_SIZE = 4;

    /**
     * Marks a missing part in the index fields and an unusable letter in the letter-to-index
     * tables.
     */
    private static final int INVALID = -1;

    private static final int NUM_INITIAL_CONSONANTS = 19;
    private static final int NUM_VOWELS = 21;
    private static final int NUM_FINAL_CONSONANTS = 28;
    /**
     * Equals NUM_VOWELS times NUM_FINAL_CONSONANTS (21 × 28 = 588), the number of syllables
     * sharing one initial consonant. NUM_FINAL_CONSONANTS counts a "no final" slot, which is why
     * final indexes are stored one below their syllable offset.
     */
    private static final int NUM_VOWEL_FINAL_CONSONANTS = 588;

    /**
     * One entry per consonant letter, 30 in all, holding its initial-consonant index or INVALID;
     * the indexes rise from 0 to 18, so the last entry is the largest.
     */
    private static final int[] LETTER_TO_INITIAL_CONSONANT = {
        0, 1, INVALID, 2, INVALID, INVALID, 3, 4, 5, INVALID, INVALID,
        INVALID, INVALID, INVALID, INVALID, INVALID, 6, 7, 8, INVALID, 9, 10,
        11, 12, 13, 14, 15, 16, 17, 18
    };

    /**
     * Same layout for final consonants, indexes 0 to 26; stored index 0 sits at syllable offset 1
     * because offset 0 means no final.
     */
    private static final int[] LETTER_TO_FINAL_CONSONANT = {
        0, 1, 2, 3, 4, 5, 6, INVALID, 7, 8, 9, 10, 11, 12, 13, 14,
        15, 16, INVALID, 17, 18, 19, 20, 21, INVALID, 22, 23, 24,
        25, 26
    };

    /**
     * Reverse tables built once at class load; they must stay declared after the arrays they read,
     * since static fields initialise in textual order.
     */
    private static final char[] INITIAL_CONSONANT_TO_LETTER =
        buildConsonantToLetterTable(LETTER_TO_INITIAL_CONSONANT);

    private static final char[] FINAL_CONSONANT_TO_LETTER =
        buildConsonantToLetterTable(LETTER_TO_FINAL_CONSONANT);

    /**
     * Triples of (first letter, second letter, combined letter) for combineLetter;
     * breakCombinedConsonant reads the same rows backwards. For example 'ㄱ' then 'ㅅ' combines into
     * 'ㄳ', and 'ㄳ' breaks into {'ㄱ','ㅅ'}.
     */
    private static final char[] CONSONANT_COMBINATION = {
        'ㄱ','ㅅ','ㄳ', 'ㄴ','ㅈ','ㄵ', 'ㄴ','ㅎ','ㄶ', 'ㄹ','ㄱ','ㄺ',
        'ㄹ','ㅁ','ㄻ', 'ㄹ','ㅂ','ㄼ', 'ㄹ','ㅅ','ㄽ', 'ㄹ','ㅌ','ㄾ',
        'ㄹ','ㅍ','ㄿ', 'ㄹ','ㅎ','ㅀ', 'ㅂ','ㅅ','ㅄ'
    };

    // The last three entries are left empty.
    private static final char[] VOWEL_COMBINATION = {
        '\u3157','\u314f','\u3158', '\u3157','\u3150','\u3159', '\u3157','\u3163','\u315a', '\u315c','\u3153','\u315d',
        '\u315c','\u3154','\u315e', '\u315c','\u3163','\u315f', '\u3161','\u3163','\u3162', '\u3163','\u318d','\u314f',
        '\u3180','\u3163','\u3155', '\u314f','\u3163','\u3150', '\u3155','\u3163','\u3156', '\u314f','\u318d','\u3151',
        '\u318d','\u3161','\u3157', '\u3151','\u3163','\u3152', '\u3180','\u3161','\u315b', '\u318d','\u3163','\u3153',
        '\u3161','\u318d','\u315c', '\u3153','\u3163','\u3154', '\u315c','\u318d','\u3160', '\u318d','\u318d','\u3180',
        '\u3180','\u318d','\u318d', '\u315a','\u318d','\u3158', '\u3158','\u3163','\u3159', '\u3160','\u3163','\u315d',
        '\u315d','\u3163','\u315e', '\u3151','\u318d','\u314f', '\u3160','\u318d','\u315c', '\0','\0','\0'
    };

  /**
   * Vowel triples for combineVowelEz; the first row matching the input pair wins.
   */
  private static final char[] VOWEL_COMBINATIONEZ = {
      '\u3157','\u314f','\u3158', '\u3157','\u3163','\u315a', '\u315c','\u3163','\u315f', '\u3161','\u3163','\u3162',
      '\u314f','\u3163','\u3150', '\u3155','\u3163','\u3156', '\u3151','\u3163','\u3152', '\u3153','\u3163','\u3154',
      '\u3158','\u3163','\u3159', '\u315d','\u3163','\u315e', '\u315c','\u314f','\u315d', '\u315c','\u3153','\u315d',
      '\u3157','\u3153','\u3158'
  };

    /**
     * The only vowel table that breakCombinedVowel reads, so it alone decides how a vowel is split
     * in appendCanonicalForm and counted in getNumberOfComposedLetters.
     */
    private static final char[] VOWEL_COMBINATIONII = {
        'ㅗ','ㅏ','ㅘ', 'ㅗ','ㅐ','ㅙ', 'ㅗ','ㅣ','ㅚ', 'ㅜ','ㅓ','ㅝ',
        'ㅜ','ㅔ','ㅞ', 'ㅜ','ㅣ','ㅟ', 'ㅡ','ㅣ','ㅢ'
    };

    /**
     * Every row's second letter is the single character letterType reports as HUIK, and every
     * result is itself a first letter of another row, so repeating the same key cycles through two
     * or three letters.
     */
    private static final char[] HUIK_COMBINATION = {
        '\u314f','\u318f','\u3151', '\u3153','\u318f','\u3155', '\u3157','\u318f','\u315b', '\u315c','\u318f','\u3160',
        '\u3151','\u318f','\u314f', '\u3155','\u318f','\u3153', '\u315b','\u318f','\u3157', '\u3160','\u318f','\u315c',
        '\u3145','\u318f','\u3148', '\u3148','\u318f','\u314a', '\u314a','\u318f','\u3145', '\u3134','\u318f','\u3137',
        '\u3137','\u318f','\u314c', '\u314c','\u318f','\u3134', '\u3141','\u318f','\u3142', '\u3142','\u318f','\u314d',
        '\u314d','\u318f','\u3141', '\u3147','\u318f','\u314e', '\u314e','\u318f','\u3147', '\u3131','\u318f','\u314b',
        '\u314b','\u318f','\u3131'
    };

    /**
     * Rows keyed on the SSANG character come in pairs where each letter maps to a partner and the
     * partner maps back, so two presses toggle.
     */
    private static final char[] SSANG_COMBINATION = {
        '\u3131','\u3130','\u3132', '\u3132','\u3130','\u3131', '\u3145','\u3130','\u3146', '\u3146','\u3130','\u3145',
        '\u3142','\u3130','\u3143', '\u3143','\u3130','\u3142', '\u3148','\u3130','\u3149', '\u3149','\u3130','\u3148',
        '\u3137','\u3130','\u3138', '\u3138','\u3130','\u3137'
    };

    /**
     * Vowel triples for combineVowelSky; one row has two identical inputs.
     */
    private static final char[] VOWEL_COMBINATIONSKY = {
        '\u3157','\u314f','\u3158', '\u3157','\u3163','\u315a', '\u315c','\u3153','\u315d', '\u315c','\u3163','\u315f',
        '\u3161','\u3163','\u3162', '\u314f','\u3163','\u3150', '\u3155','\u3163','\u3156', '\u3151','\u3163','\u3152',
        '\u3153','\u3163','\u3154', '\u3158','\u3163','\u3159', '\u315d','\u3163','\u315e', '\u3163','\u3163','\u3161',
        '\u3157','\u3151','\u3158', '\u315c','\u3155','\u315d'
    };

    /**
     * Vowel triples for combineVowelMo; the first twelve rows match VOWEL_COMBINATIONSKY and only
     * the trailing rows differ.
     */
    private static final char[] VOWEL_COMBINATIONMO = {
        '\u3157','\u314f','\u3158', '\u3157','\u3163','\u315a', '\u315c','\u3153','\u315d', '\u315c','\u3163','\u315f',
        '\u3161','\u3163','\u3162', '\u314f','\u3163','\u3150', '\u3155','\u3163','\u3156', '\u3151','\u3163','\u3152',
        '\u3153','\u3163','\u3154', '\u3158','\u3163','\u3159', '\u315d','\u3163','\u315e', '\u3163','\u3163','\u3161',
        '\u315c','\u314f','\u315d', '\u315c','\u3153','\u315d', '\u3157','\u3153','\u3158'
    };


    /**
     * Rows keyed on the HAN character; every result is also a first letter, so repeated presses
     * cycle through a pair or, in one case, three letters.
     */
    private static final char[] HAN_COMBINATION = {
        '\u3131','\u318e','\u314b', '\u314b','\u318e','\u3131', '\u3134','\u318e','\u3141', '\u3141','\u318e','\u3134',
        '\u314f','\u318e','\u3151', '\u3151','\u318e','\u314f', '\u3153','\u318e','\u3155', '\u3155','\u318e','\u3153',
        '\u3137','\u318e','\u314c', '\u314c','\u318e','\u3137', '\u3157','\u318e','\u315b', '\u315b','\u318e','\u3157',
        '\u315c','\u318e','\u3160', '\u3160','\u318e','\u315c', '\u3142','\u318e','\u314d', '\u314d','\u318e','\u3142',
        '\u3163','\u318e','\u3162', '\u3162','\u318e','\u3161', '\u3161','\u318e','\u3163', '\u3148','\u318e','\u314a',
        '\u314a','\u318e','\u3148', '\u3147','\u318e','\u314e', '\u314e','\u318e','\u3147'
   };

    /**
     * Scans the triples in order and returns the third letter of the first row whose first two
     * letters equal (prevLetter, curLetter). Argument order matters, since rows are not symmetric.
     * Returns UNCOMBINABLE when no row matches, including for an empty table.
     */
    private static char combineLetter(char[] letterCombinationTable,
                                      char prevLetter, char curLetter) {

        // Keeps i + 1 and i + 2 inside the array on every step of the scan.
        if (letterCombinationTable.length % 3 != 0)
            throw new IllegalArgumentException("The size of letterCombinationTable should be multiple of 3");

        for (int i = 0; i < letterCombinationTable.length; i += 3) {
            if (prevLetter == letterCombinationTable[i] && curLetter == letterCombinationTable[i + 1])
                return letterCombinationTable[i + 2];
        }

        return UNCOMBINABLE;
    }

    public static LetterType letterType(char ch) {
        if (FIRST_CONSONANT_LETTER <= ch && ch <= LAST_CONSONANT_LETTER)
            return LetterType.CONSONANT;
        else if (FIRST_VOWEL_LETTER <= ch && ch <= '\u318d')
            return LetterType.VOWEL;
        else if (FIRST_SYLLABLE <= ch && ch <= LAST_SYLLABLE)
            return LetterType.SYLLABLE;
        else if ('\u3130' == ch)
            return LetterType.SSANG;
        else if ('\u318f' == ch)
            return  LetterType.HUIK;
        else if ('\u318e' == ch)
            return LetterType.HAN;
        else
            return LetterType.NON_KOREAN;
    }

    /**
     * Reverse lookup of combineLetter: finds the first row whose result equals combinedLetter and
     * returns its two inputs in a new two-element array, or null when the letter is not a
     * combination.
     */
    private static char[] breakCombinedLetter(char[] letterCombinationTable, char combinedLetter) {

        /* linear search, short table only */
        for (int i = 0; i < letterCombinationTable.length; i += 3) {
            // Rows whose two inputs are identical are skipped, so such a result is never split.
            if (combinedLetter == letterCombinationTable[i + 2]
                && letterCombinationTable[i] != letterCombinationTable[i + 1]) {
                char[] separatedLetter = new char[2];
                separatedLetter[0] = letterCombinationTable[i];
                separatedLetter[1] = letterCombinationTable[i + 1];
                return separatedLetter;
            }
        }

        return null;
    }

    public static char[] breakCombinedConsonant(char combinedLetter) {
        return breakCombinedLetter(CONSONANT_COMBINATION, combinedLetter);
    }

    public static char[] breakCombinedVowel(char combinedLetter) {
        return breakCombinedLetter(VOWEL_COMBINATIONII, combinedLetter);
    }

    /**
     * Current part indexes, INVALID when absent: initial 0 to 18, vowel as offset from
     * FIRST_VOWEL_LETTER (up to 62), final 0 to 26.
     */
    private int mInitialConsonant = INVALID;
    private int mVowel = INVALID;
    private int mFinalConsonant = INVALID;

    // temporary copies
    private int mTIC = INVALID; //Temp InitialConsonant
    private int mTV  = INVALID; //Temp Vowel
    private int mTFC = INVALID; //Temp FinalConsonant

    /**
     * Starts with every part INVALID, so toChar returns UNCOMBINABLE until something is set.
     */
    public KoreanCharacter() {
    }

    /**
     * Same as init on a fresh object; throws for any character init rejects.
     */
    public KoreanCharacter(char initialSound) {
        init(initialSound);
    }

    /**
     * Inverts a letter-to-index table: the result has (last entry + 1) slots, and slot k holds
     * FIRST_CONSONANT_LETTER plus the position of k in the input. Relies on the last entry being
     * the largest index.
     */
    private static char[] buildConsonantToLetterTable(int[] letterToConsonant) {
        char[] consonantToLetter = new char[letterToConsonant[letterToConsonant.length - 1] + 1];

        for (int i = 0; i < letterToConsonant.length; i++) {
            if (letterToConsonant[i] != INVALID)
                consonantToLetter[letterToConsonant[i]] =
                    (char) (FIRST_CONSONANT_LETTER + i);
        }

        return consonantToLetter;
    }

    /**
     * Replaces all three parts from one character: a lone consonant or vowel clears the other
     * parts, a syllable is split arithmetically, and anything else throws.
     */
    public void init(char ch) {
        switch (letterType(ch)) {
            case CONSONANT:
                // Throws when the letter has no initial-consonant index in
                // LETTER_TO_INITIAL_CONSONANT.
                setInitialConsonant(ch);
                deleteVowel();
                deleteFinalConsonant();
                break;
            case VOWEL:
                deleteInitialConsonant();
                setVowel(ch);
                deleteFinalConsonant();
                break;
            case SYLLABLE:
                // Example: offset 1000 gives initial 1000 / 588 = 1, remainder 412, vowel 412 / 28
                // = 14, remainder 20, final 20 − 1 = 19. An offset divisible by 28 leaves final
                // −1, which is INVALID, so a syllable without a final gets no final part.
                int code = ch - KoreanCharacter.FIRST_SYLLABLE;

                mInitialConsonant = code / NUM_VOWEL_FINAL_CONSONANTS;
                code -= mInitialConsonant * NUM_VOWEL_FINAL_CONSONANTS;

                mVowel = code / NUM_FINAL_CONSONANTS;
                code %= NUM_FINAL_CONSONANTS;

                mFinalConsonant = code - 1;
                break;
            default:
                throw new IllegalArgumentException("Non-Korean character");
        }
    }

    /**
     * Clears the current parts but leaves the saved copies untouched.
     */
    public void reset() {
    	deleteInitialConsonant();
        deleteVowel();
        deleteFinalConsonant();
    }
    
    //Reset and Save
    public void resetTemp() {
        // Clears only the saved copies; the current parts stay as they are.
        deleteTIC();
        deleteTV();
        deleteTFC();
    }
    
    /**
     * Copies all three current indexes into the temporary fields, overwriting any earlier save.
     */
    public void save() {
        saveInitialConsonant();
        saveVowel();
    	saveFinalConsonant();
    }

    /**
     * Brings back only the saved initial consonant and vowel; the current final stays, and the
     * saved final is read only through getTFC.
     */
    public void restore() {
        restoreTIC();
        restoreTV();
    }

    // Delete and Save.
    public void deleteInitialConsonant() {
        mInitialConsonant = INVALID;
    }

    public void deleteTIC() {
        mTIC = INVALID;
    }
    public void restoreTIC() {
        mInitialConsonant = mTIC;
    }
    public void saveInitialConsonant() {
        mTIC = mInitialConsonant;
    }

    public void deleteTV() {
    	mTV = INVALID;
    }
    
	public void deleteVowel() {
        mVowel = INVALID;
    }
    public void restoreTV() {
        mVowel = mTV;
    }
    public void saveVowel() {
        mTV = mVowel;
    }

    public void deleteFinalConsonant() {
        mFinalConsonant = INVALID;
    }
    public void deleteTFC() {
    	mTFC = INVALID;
    }
    public void saveFinalConsonant() {
        mTFC = mFinalConsonant;
    }

    public boolean hasInitialConsonant() {
        return mInitialConsonant != INVALID;
    }
    
    public boolean hasVowel() {
        return mVowel != INVALID;
    }
    
    public boolean hasFinalConsonant() {
        return mFinalConsonant != INVALID;
    }

    /**
     * Picks the output from which parts are present, testing branches in order. An initial with an
     * ordinary vowel composes a syllable. The two special vowel indexes give fixed marker
     * characters when there is no final. A lone part returns its own letter, an empty character
     * returns UNCOMBINABLE, and any other mix throws.
     */
    public char toChar() {
        if (hasInitialConsonant() && hasVowel() && !hasSemiVowel()  && !hasSemiVowelII()) {
            // FIRST_SYLLABLE + initial × 588 + vowel × 28 + final + 1; an absent final is −1 and
            // adds nothing. With initial 1, vowel 14 and final 19 this lands 1000 past
            // FIRST_SYLLABLE, reversing the example in init.
            return (char)(KoreanCharacter.FIRST_SYLLABLE
                    + mInitialConsonant * NUM_VOWEL_FINAL_CONSONANTS
                    + mVowel * NUM_FINAL_CONSONANTS + mFinalConsonant + 1);
        } else if (hasInitialConsonant() && hasVowel() && hasSemiVowel()  && !hasSemiVowelII() && !hasFinalConsonant()) {
            // Vowel index 62 after an initial, with no final.
            return '\u318d';
		} else if (hasInitialConsonant() && hasVowel() && !hasSemiVowel() && hasSemiVowelII()  && !hasFinalConsonant()) {
			// Vowel index 49 after an initial, with no final.
			return '\u2025';
		} else if (hasInitialConsonant() && !hasVowel() && !hasFinalConsonant()) {
            return getInitialConsonant();
		} else if (!hasInitialConsonant() && hasVowel() &&  hasSemiVowelII() && !hasFinalConsonant()) {
			return '\u2025';
        } else if (!hasInitialConsonant() && hasVowel()  && !hasSemiVowelII()  && !hasFinalConsonant()) {
            // Reached also for vowel index 62 standing alone, which returns that vowel letter
            // itself.
            return getVowel();
        } else if (!hasInitialConsonant() && !hasVowel() && hasFinalConsonant()) {
            return getFinalConsonant();
        } else if (!hasInitialConsonant() && !hasVowel() && !hasFinalConsonant()) {
            return UNCOMBINABLE;
        } else {
            // Reached, for example, by an initial and a final with no vowel, or by a special vowel
            // index followed by a final.
            throw new IllegalStateException("Illegal combintation of letters that can't convert to a Unicode char");
        }
    }
    
    /**
     * Same branches as toChar, except that an initial with an ordinary vowel returns only the
     * initial consonant letter instead of a composed syllable.
     */
    public char toCharII() {
        if (hasInitialConsonant() && hasVowel() && !hasSemiVowel()  && !hasSemiVowelII()) {
            return getInitialConsonant();
		} else if (hasInitialConsonant() && hasVowel() && hasSemiVowel() && !hasSemiVowelII()  && !hasFinalConsonant()) {
			return '\u318d';
        } else if (hasInitialConsonant() && hasVowel() && !hasSemiVowel() && hasSemiVowelII()  && !hasFinalConsonant()) {
            return '\u2025';
        } else if (hasInitialConsonant() && !hasVowel() && !hasFinalConsonant()) {
            return getInitialConsonant();
        } else if (!hasInitialConsonant() && hasVowel() && hasSemiVowelII()  && !hasFinalConsonant()) {
			return '\u2025';
		} else if (!hasInitialConsonant() && hasVowel() && !hasSemiVowelII()  && !hasFinalConsonant()) {
			return getVowel();
		} else if (!hasInitialConsonant() && !hasVowel()  && hasFinalConsonant()) {
            return getFinalConsonant();
        } else if (!hasInitialConsonant() && !hasVowel() && !hasFinalConsonant()) {
            return UNCOMBINABLE;
        } else {
            throw new IllegalStateException("Illegal combintation of letters that can't convert to a Unicode char");
        }
    }
    /**
     * Maps the index back through INITIAL_CONSONANT_TO_LETTER; throws rather than returning a
     * sentinel.
     */
    public char getInitialConsonant() {
        if (!hasInitialConsonant()) throw new IllegalStateException("No initial consonant");

        return INITIAL_CONSONANT_TO_LETTER[mInitialConsonant];
    }
    
    public char getVowel() {
        if (!hasVowel()) throw new IllegalStateException("No vowel");

        // An index stored by setVowel round-trips to the same letter.
        return (char)(KoreanCharacter.FIRST_VOWEL_LETTER  + mVowel);
    }

    public char getFinalConsonant() {
        if (!hasFinalConsonant()) throw new IllegalStateException("No final consonant");

        return FINAL_CONSONANT_TO_LETTER[mFinalConsonant];
    }
    public char getTFC() {
    	return (mTFC == INVALID) ? '\u3164' : FINAL_CONSONANT_TO_LETTER[mTFC];
    }

    public char getTV() {
    	// The sum is computed before the INVALID check but only cast and returned when the saved
    	// vowel exists; otherwise the same filler as getTFC is returned.
    	int returnTV = FIRST_VOWEL_LETTER + mTV;
    	return (mTV == INVALID) ? '\u3164' : (char)(returnTV);
    }

    public void setInitialConsonant(char initialConsonant) {
        // Range check first so the table lookup stays in bounds, then a second check because some
        // letters inside the range map to INVALID.
        if (initialConsonant < FIRST_CONSONANT_LETTER || LAST_CONSONANT_LETTER < initialConsonant)
            throw new IllegalArgumentException("Invaild character for an initial consonant");

        mInitialConsonant = LETTER_TO_INITIAL_CONSONANT[initialConsonant - FIRST_CONSONANT_LETTER];

        if (!hasInitialConsonant())
            throw new IllegalArgumentException("Invaild character for an initial consonant");
    }

    public static boolean isValidConsonantForInitial(char ch) {
        // Caller must pass a consonant letter; any other char indexes outside
        // LETTER_TO_INITIAL_CONSONANT and throws ArrayIndexOutOfBoundsException.
        return LETTER_TO_INITIAL_CONSONANT[ch - FIRST_CONSONANT_LETTER] != INVALID;
    }
    /**
     * Reads no state; true only for the two marker characters that toChar can return.
     */
    public boolean Vowel(char ch) {
    	if (ch == '\u318d') {
    		return true;
    	}
       	if (ch == '\u2025') {
       		return true;
       	}
    	return false;
    }
    public boolean VowelII(char ch) {
    	if (ch == '\u318d') {
    		return true;
    	}
    	return false;
    }
    public void setVowel(char vowel) {
        if (vowel < FIRST_VOWEL_LETTER || '\u318d' < vowel)
            throw new IllegalArgumentException("Invaild character for a vowel");

        mVowel = vowel - FIRST_VOWEL_LETTER;
    }

    public static boolean finalConsonantSettable(char ch) {
        // True only when the letter lies in the consonant range and has a final index.
        return getFinalConsonantIndex(ch) != INVALID;
    }

    public void setFinalConsonant(char finalConsonant) {

        // The field is assigned before validation, so after a rejected letter the final part is
        // INVALID rather than its earlier value.
        mFinalConsonant = getFinalConsonantIndex(finalConsonant);

        if (!hasFinalConsonant()) {

			// Logs the current character and the rejected letter before throwing.
			Logger.e("setFinalConsonant: " + toChar() + " + " + finalConsonant);
            throw new IllegalArgumentException("Invalid character for a final consonant");

        }
    }

    private static int getFinalConsonantIndex(char ch) {
        // Returns INVALID instead of throwing for chars outside the consonant range, so
        // finalConsonantSettable accepts any input.
        if (ch < KoreanCharacter.FIRST_CONSONANT_LETTER || KoreanCharacter.LAST_CONSONANT_LETTER < ch)
            return INVALID;

        return LETTER_TO_FINAL_CONSONANT[ch - KoreanCharacter.FIRST_CONSONANT_LETTER];
    }

    /**
     * Each combine helper passes its own table to combineLetter, with the earlier letter first and
     * the new letter second.
     */
    public static char combineConsonant(char consonant1, char consonant2) {
        return combineLetter(CONSONANT_COMBINATION, consonant1, consonant2);
    }
    
    public static char combineHan(char input1, char input2) { 
        return combineLetter(HAN_COMBINATION, input1, input2);
    }
    
    public static char combineHuik(char input1, char input2) {
        return combineLetter(HUIK_COMBINATION, input1, input2);
    }

    public static char combineSsang(char input1, char input2) {
        return combineLetter(SSANG_COMBINATION, input1, input2);
    }

    public static char combineVowel(char vowel1, char vowel2) {
        return combineLetter(VOWEL_COMBINATION, vowel1, vowel2);
    }

    public static char combineVowelEz(char vowel1, char vowel2) {
        return combineLetter(VOWEL_COMBINATIONEZ, vowel1, vowel2);
    }


    public static char combineVowelII(char vowel1, char vowel2) {
        return combineLetter(VOWEL_COMBINATIONII, vowel1, vowel2);
    }

    public static char combineVowelMo(char vowel1, char vowel2) {
        return combineLetter(VOWEL_COMBINATIONMO, vowel1, vowel2);
    }
    public static char combineVowelSky(char vowel1, char vowel2) {
        return combineLetter(VOWEL_COMBINATIONSKY, vowel1, vowel2);
    }

    /**
     * Writes the character as separate letters in the order initial, vowel, final. A vowel is
     * split only if VOWEL_COMBINATIONII has a row for it, and a final only if
     * CONSONANT_COMBINATION does. For example a final 'ㄳ' is written as 'ㄱ' then 'ㅅ'.
     */
    public void appendCanonicalForm(StringBuilder sb) {
        if (hasInitialConsonant()) {
            sb.append(getInitialConsonant());
        }

        if (hasVowel()) {
            char vowel = getVowel();
            appendCombinedLetters(breakCombinedVowel(vowel), vowel, sb);
        }

        if (hasFinalConsonant()) {
            char finalConsonant = getFinalConsonant();
            appendCombinedLetters(breakCombinedConsonant(finalConsonant), finalConsonant, sb);
        }
    }
    
    private void appendCombinedLetters(char[] combinedLetters, char combinedLetter, StringBuilder sb) {

        // A non-null array means a split was found and both parts are appended; otherwise the
        // letter goes in unchanged.
        if (combinedLetters != null)
            sb.append(combinedLetters);
        else
            sb.append(combinedLetter);
    }


    /**
     * Counts exactly the letters appendCanonicalForm appends, using the same split tables: 1 for
     * an initial, then 1 or 2 each for the vowel and the final.
     */
    public int getNumberOfComposedLetters() {
        int numComposedLetters = 0;

        if (hasInitialConsonant())
            numComposedLetters += 1;

        if (hasVowel()) {
            if (breakCombinedVowel(getVowel()) == null)
                numComposedLetters += 1;
            else
                numComposedLetters += 2;
        }

        if (hasFinalConsonant()) {
            if (breakCombinedConsonant(getFinalConsonant()) == null)
                numComposedLetters += 1;
            else
                numComposedLetters += 2;
        }

        return numComposedLetters;
    }

    public static boolean isDoubleConsonant(char letter) {
        switch (letter) {
            case 'ㄲ': case 'ㄸ': case 'ㅃ': case 'ㅆ': case 'ㅉ':
                return true;
            default:
                return false;
        }
    }

    public static char toSingleConsonant(char ch) {
        // Each double consonant sits one code point after its single form, so 'ㄲ' gives 'ㄱ' and
        // 'ㅉ' gives 'ㅈ'; any other letter gives UNCOMBINABLE.
        return isDoubleConsonant(ch) ? (char) (ch - 1) : UNCOMBINABLE;
    }

    public static char toDoubleVowel(char vowel) {
        // Only six vowels have a paired form; every other input, the listed cases included,
        // returns UNCOMBINABLE.
        switch (vowel) {
            case 'ㅏ': return 'ㅑ';
            case 'ㅐ': return 'ㅒ';
            case 'ㅗ': return 'ㅛ';
            case 'ㅓ': return 'ㅕ';
            case 'ㅔ': return 'ㅖ';
            case 'ㅜ': return 'ㅠ';
            case 'ㅡ': return UNCOMBINABLE;
            case 'ㅑ': return UNCOMBINABLE;
            case 'ㅒ': return UNCOMBINABLE;
            case 'ㅕ': return UNCOMBINABLE;
            case 'ㅖ': return UNCOMBINABLE;
            case 'ㅛ': return UNCOMBINABLE;
            case 'ㅠ': return UNCOMBINABLE;
            case 'ㅣ': return UNCOMBINABLE;
            case 'ㅢ': return UNCOMBINABLE;
            default: return UNCOMBINABLE;
        }
    }


    // vowel index of U+318D
    public boolean hasSemiVowel() {
        // 62 is 0x318D − 0x314F, the offset setVowel stores for that letter.
        return mVowel == 62;
    }

    // vowel index of U+3180
    public boolean hasSemiVowelII() {
        // 49 is 0x3180 − 0x314F; toChar and toCharII report this index as a marker instead of a
        // vowel letter.
        return mVowel == 49;
    }


}
