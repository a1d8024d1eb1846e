package com.tibco.xml.transform.impl.expr.sectionnumber;

import com.tibco.xml.xquery.SectionNumberFormatter;

/**
 * Formats a number using upper case prose words. (This is U.S. english)
 */
class UpperWordsSectionNumberFormatter implements SectionNumberFormatter {
    
    /**
     * Global instance of this class.
     */
    private static final SectionNumberFormatter instance = 
        new UpperWordsSectionNumberFormatter();
    
    /**
     * Private constructor to prevent instance.
     */
    private UpperWordsSectionNumberFormatter() {
        super();
    }
    
    /**
     * Get the global instance of this class.
     * @return The global instance.
     */
    static public final SectionNumberFormatter getInstance() {
        return instance;
    }

    public String format(final int n) {
        // Converts the mixed-case "Ww" output, so every word style shares one bundle and one
        // conversion.
        return WordsSectionNumberFormatter.getInstance().format(n).toUpperCase();
    }
}
