/*
 * Writes a positive int below 4000 as lower-case roman numerals by greedy subtraction over two
 * tables matched by index; the class keeps no state, and getInstance hands out one shared object.
 */
package com.tibco.xml.transform.numbering;

import com.tibco.xml.xquery.TokenNameLookup;

/**
 * A numbering scheme of lower-case roman numerals. Numbers that roman numerals cannot write (zero,
 * negative numbers and numbers from 4000 on) are written in decimal digits.
 */
public final class LowerRomanFormatter implements TokenNameLookup {

    private static final TokenNameLookup instance = new LowerRomanFormatter();

    /**
     * Values in descending order, each paired by index with DIGITS; the subtractive pairs such as
     * 900 and 4 let the greedy loop write cm or iv instead of repeated symbols.
     */
    private static final int[] VALUES = { 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1 };

    private static final String[] DIGITS = { "m", "cm", "d", "cd", "c", "xc", "l", "xl", "x", "ix", "v", "iv", "i" };

    public static final TokenNameLookup getInstance() {
        return instance;
    }

    public String tokenName(int i) {
        if (i <= 0 || i >= 4000) {
            return Integer.toString(i);
        }
        StringBuilder sb = new StringBuilder();
        int rest = i;
        for (int d = 0; d < VALUES.length; d++) {
            // Example: 1994 takes m (994 left), cm (94), xc (4), iv (0), giving mcmxciv.
            while (rest >= VALUES[d]) {
                sb.append(DIGITS[d]);
                rest -= VALUES[d];
            }
        }
        return sb.toString();
    }

    private LowerRomanFormatter() {
    }
}
