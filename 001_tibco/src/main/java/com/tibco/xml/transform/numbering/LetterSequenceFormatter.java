package com.tibco.xml.transform.numbering;

import com.tibco.xml.xquery.TokenNameLookup;

/**
 * A numbering scheme allowing the characters used to form the sequence (a-z, A-Z, Greek letters, Hebrew etc) to be supplied as a string
 * 
 */
class LetterSequenceFormatter implements TokenNameLookup {

    private final String alphabet;

    /** {@inheritDoc} */
    public String tokenName(int i) {
        // Zero and negative values have no letter form and fall back to plain decimal digits.
        if (i <= 0) {
            return Integer.toString(i);
        }
        int length = alphabet.length();
        // There is no zero letter. With a 26-letter alphabet, 26 gives the last letter, 27 the
        // first letter twice, and 28 the first then second.
        char letter = alphabet.charAt((i - 1) % length);
        if (i > length) {
            return new StringBuffer().append(tokenName((i - 1) / length)).append(letter).toString();
        } else {
            return new StringBuffer(1).append(letter).toString();
        }
    }

    /**
     * @param alphabet A string with the alphabet being used, in order, e.g. "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
     */
    public LetterSequenceFormatter(String alphabet) {
        this.alphabet = alphabet;
    }

}
