/*
 * Delegates to one shared LetterSequenceFormatter over A to Z. For 28, the last letter is at index
 * 27 mod 26 = 1, "B", after the name of 27 / 26 = 1, "A", giving "AB".
 */
package com.tibco.xml.transform.numbering;

import com.tibco.xml.xquery.TokenNameLookup;

/**
 * Uses LetterSequenceFormatter to do the heavy lifting
 * 
 */
class UpperLetterFormatter implements TokenNameLookup {

    private static final TokenNameLookup instance = new LetterSequenceFormatter(
            "ABCDEFGHIJKLMNOPQRSTUVWXYZ");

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
    private UpperLetterFormatter() {
    }

}
