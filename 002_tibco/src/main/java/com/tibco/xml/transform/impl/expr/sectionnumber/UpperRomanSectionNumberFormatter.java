package com.tibco.xml.transform.impl.expr.sectionnumber;

import com.tibco.xml.xquery.SectionNumberFormatter;

/**
 * Formats the number with roman digits in the upper case.
 */
class UpperRomanSectionNumberFormatter implements SectionNumberFormatter {
    private final static SectionNumberFormatter instance = 
        new UpperRomanSectionNumberFormatter();
    
    /**
     * Private constructor to prevent instance.
     */
    private UpperRomanSectionNumberFormatter() {
        super();
    }
    
    /**
     * Get the global instance of this class.
     * @return The global instance.
     */
    static public final SectionNumberFormatter getInstance() {
        return instance;
    }

    public String format(int n) {
        // The lower-case roman form is converted to upper case, so both cases come from one
        // conversion.
        return LowerRomanSectionNumberFormatter.getInstance().format(n).toUpperCase();
    }
}
