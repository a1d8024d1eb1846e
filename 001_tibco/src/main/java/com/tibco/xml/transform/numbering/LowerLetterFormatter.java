/*
 * Delegates to one shared LetterSequenceFormatter over a to z, so 1 gives "a" and 27 gives "aa",
 * while zero or negatives come back as plain digits.
 */
package com.tibco.xml.transform.numbering;

import com.tibco.xml.xquery.TokenNameLookup;

/**
 * Uses LetterSequenceFormatter to do the heavy lifting
 * 
 */
class LowerLetterFormatter implements TokenNameLookup {

    private static final TokenNameLookup instance = new LetterSequenceFormatter(
            "abcdefghijklmnopqrstuvwxyz");

    public static final TokenNameLookup getInstance() {
        return instance;
    }

    /** {@inheritDoc} */
    public String tokenName(int i) {
        return instance.tokenName(i);

    }

    /**
     * private constructor
     */
    private LowerLetterFormatter() {
    }

}
