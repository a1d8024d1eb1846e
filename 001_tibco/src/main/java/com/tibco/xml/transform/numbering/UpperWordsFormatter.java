/*
 * Returns WordsFormatter's words for a number in upper case through one shared instance; the
 * private constructor keeps others from creating more.
 */
package com.tibco.xml.transform.numbering;

import com.tibco.xml.xquery.TokenNameLookup;

class UpperWordsFormatter implements TokenNameLookup {

    private static final TokenNameLookup instance = new UpperWordsFormatter();

    public static final TokenNameLookup getInstance() {
        return instance;
    }

    /** {@inheritDoc} */
    public String tokenName(int i) {
        return WordsFormatter.getInstance().tokenName(i).toUpperCase();
    }

    /**
     * private constructor
     */
    private UpperWordsFormatter() {
    }
}
