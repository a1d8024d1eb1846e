package com.tibco.xml.transform.impl.expr.sectionnumber;

import com.tibco.xml.xquery.SectionNumberFormatter;

/**
 * Formats a number by breaking it down in to a sequence of digits
 * appropriate for an alphabet.
 */
class AlphabetSectionNumberFormatter implements SectionNumberFormatter {
    /**
     * The digits of the alphabet used in this formatter.
     */
    private final String alphabet;

    /**
     * Create a new formatter for the specified alphabet.
     * @param alphabet The digits of the alphabet used in the formatting.
     */
    public AlphabetSectionNumberFormatter(String alphabet) {
        super();
        this.alphabet = alphabet;
    }

    public String format(int n) {
        // Zero and negative numbers have no letter form, so they are written as plain decimal.
        if (n <= 0) {
            return Integer.toString(n); 
        }
        final int A = alphabet.length();
        // There is no zero digit. With 26 letters, 26 gives "z" and 27 gives "aa": (27-1) % 26
        // picks the first letter, and format(1) supplies the prefix.
        char c = alphabet.charAt((n-1) % A);
        if (n > A) {
            int x = (n-1) / A;
            return new StringBuilder().append(format(x)).append(c).toString();
        }
        else {
            return new StringBuffer(1).append(c).toString();
        }
    }
}
