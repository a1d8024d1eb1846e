package com.tibco.xml.transform.impl.expr.sectionnumber;

import com.tibco.xml.xquery.SectionNumberFormatter;

/**
 * Formats the number as with letters in the lower case alphabet.
 */
class LowerAlphaSectionNumberFormatter implements SectionNumberFormatter {
    
    /**
     * Global instance of this class.
     */
    private final static SectionNumberFormatter instance = 
            new AlphabetSectionNumberFormatter("abcdefghijklmnopqrstuvwxyz");
    
    /**
     * Private constructor to prevent instance.
     */
    private LowerAlphaSectionNumberFormatter() {
        super();
    }
    
    /**
     * Get the global instance of this class.
     * @return The global instance.
     */
    static public final SectionNumberFormatter getInstance() {
        // Returns the shared alphabet formatter over a to z, not an instance of this class. With
        // it, 1 gives "a" and 27 gives "aa".
        return instance;
    }

    public String format(int n) {
        return instance.format(n);
    }
}
