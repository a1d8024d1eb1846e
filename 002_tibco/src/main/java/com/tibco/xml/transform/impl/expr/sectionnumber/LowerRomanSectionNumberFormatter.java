/*
 * Adapts the shared lower-roman number formatter to the SectionNumberFormatter interface through a
 * single shared instance.
 */
package com.tibco.xml.transform.impl.expr.sectionnumber;

import com.tibco.xml.transform.numbering.LowerRomanFormatter;
import com.tibco.xml.xquery.SectionNumberFormatter;

/**
 * Formats section numbers as lower-case roman numerals.
 */
class LowerRomanSectionNumberFormatter implements SectionNumberFormatter {

    private final static SectionNumberFormatter instance = new LowerRomanSectionNumberFormatter();

    private LowerRomanSectionNumberFormatter() {
    }

    static public final SectionNumberFormatter getInstance() {
        return instance;
    }

    /**
     * The result is whatever tokenName returns for n, so zero or negative input is handled by that
     * formatter.
     */
    public String format(int n) {
        return LowerRomanFormatter.getInstance().tokenName(n);
    }
}
