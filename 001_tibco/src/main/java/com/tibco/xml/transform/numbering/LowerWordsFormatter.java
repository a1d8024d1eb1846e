/*
 * Returns WordsFormatter's words for a number in lower case through one shared instance; the
 * constructor is private, so no others can be created.
 */
package com.tibco.xml.transform.numbering;

import com.tibco.xml.xquery.TokenNameLookup;

class LowerWordsFormatter implements TokenNameLookup {

    private static final TokenNameLookup instance = new LowerWordsFormatter();

    public static final TokenNameLookup getInstance() {
        return instance;
    }

    /** {@inheritDoc} */
    public String tokenName(int i) {
        return WordsFormatter.getInstance().tokenName(i).toLowerCase();
    }

    /**
     * private constructor
     */
    private LowerWordsFormatter() {
    }

}
