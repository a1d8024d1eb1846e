package com.tibco.xml.transform.impl.expr.sectionnumber;

import com.tibco.xml.xquery.SectionNumberFormatter;

/**
 * Formats the number as with letters in the upper case alphabet.
 */
class UpperAlphaSectionNumberFormatter implements SectionNumberFormatter {
    
    /**
     * Global instance of this class.
     */
    private final static SectionNumberFormatter instance = 
        new AlphabetSectionNumberFormatter("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
    
    /**
     * Private constructor to prevent instance.
     */
    private UpperAlphaSectionNumberFormatter() {
        super();
    }
    
    /**
     * Get the global instance of this class.
     * @return The global instance.
     */
    static public final SectionNumberFormatter getInstance() {
        // Returns the shared alphabet formatter over A to Z, not an instance of this class. With
        // it, 1 gives "A" and 27 gives "AA".
        return instance;
    }

    public String format(int n) {
        return instance.format(n);
    }
}
