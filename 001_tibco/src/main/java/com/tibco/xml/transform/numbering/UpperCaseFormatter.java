package com.tibco.xml.transform.numbering;

import com.tibco.xml.xquery.TokenNameLookup;

/**
 * A numbering scheme that upper-cases the output of LowerRomanFormatter.
 */
class UpperCaseFormatter implements TokenNameLookup {

    private static final TokenNameLookup instance = new UpperCaseFormatter();

    public static final TokenNameLookup getInstance() {
        return instance;
    }

    /** {@inheritDoc} */
    public String tokenName(int i) {
        // Reuses LowerRomanFormatter's output and changes only its case, so the two schemes cannot
        // differ except in letter case.
        return LowerRomanFormatter.getInstance().tokenName(i).toUpperCase();
    }

    /**
     * private constructor
     */
    private UpperCaseFormatter() {
    }

}
