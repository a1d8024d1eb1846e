package com.tibco.xml.transform.impl.expr.sectionnumber;

import com.tibco.xml.xquery.SectionNumberFormatter;

/**
 * Formats a number by writing it in the digits of the given alphabet.
 */
class DecimalSectionNumberFormatter implements SectionNumberFormatter {
    /**
     * The digits for the corresponding formatting alphabet.
     */
    private final String alphabet;
    /**
     * The format.
     */
    private final String format;
    /**
     * A separator that we need to put in after a specific number of 
     * digits.
     */
    private final String separator;
    /**
     * The number of digits after which we need to put the separator.
     */
    private final int groupSize;

    /**
     * Create a new formatter to break down the number.
     * @param alphabet The digits of the alphabet for this formatter.
     * @param format The format.
     * @param separator THe separator.
     * @param groupSize The size of the group.
     */
    public DecimalSectionNumberFormatter(String alphabet, String format, String separator, int groupSize) {
        super();
        this.alphabet = alphabet;
        this.format = format;
        this.separator = separator;
        this.groupSize = groupSize;
    }

    /**
     * Writes n in base alphabet.length(), left-padded to the token length and optionally grouped
     * from the right. Zero and negative numbers produce no digits, so the result is padding only:
     * with format "1", 0 gives "0".
     */
    public String format(int n) {
        StringBuffer result = new StringBuffer();
        StringBuffer ins = new StringBuffer();
        String s = "";
        final int A = alphabet.length();
        int x = n;
        
        while (x > 0) {
            // Digits come out least significant first, so each one is prepended.
            char c = alphabet.charAt(x % A);
            s = c + s;
            x /= A;
        }

        // No padding is added when the digits already meet or exceed the token length.
        for (int d = 0; d < format.length() - s.length(); d++) {
            ins.append(alphabet.charAt(0));
        }
        ins.append(s);

        if (groupSize > 0) {
            for (int c = 0; c < ins.length(); c++) {
                // Positions are counted from the right end, and index 0 is skipped so the result
                // never starts with a separator. With groupSize 3 and ",", "1234567" becomes
                // "1,234,567".
                if (c != 0 && ((ins.length() - c) % groupSize) == 0) {
                    result.append(separator);
                }
                result.append(ins.charAt(c));
            }
        }
        else {
            // A group size of zero or less turns grouping off.
            result = ins;
        }
        return result.toString();
    }
}
