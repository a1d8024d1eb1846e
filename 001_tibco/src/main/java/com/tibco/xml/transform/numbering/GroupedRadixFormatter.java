package com.tibco.xml.transform.numbering;

import com.tibco.xml.xquery.TokenNameLookup;

/**
 * This implementation allows a different radix (base) for the integer input value
 * to be translated into a string of digits (characters). The radix is determined by
 * the length of the {@link #digits} string.
 * <br>
 * For convenience of use with the XSLT xsl:number statement, it also has
 * {@link #padTo} string argument that allows it to take the "0000000" format pattern
 * that is used by xsl:number.
 *  
 */
class GroupedRadixFormatter implements TokenNameLookup {

    private final String digits;

    private final String padTo;

    private final String separator;

    private final int groupSize;

    /**
     * {@inheritDoc}
     */
    public String tokenName(int i) {
        StringBuffer buf = new StringBuffer();
        StringBuffer digitBuf = new StringBuffer();
        // The radix is the length of the digit string, and each digit's value is its index in that
        // string.
        int radix = digits.length();
        String num = "";
        // Convert to the radix given by the digit string
        for (int n = i; n > 0; n /= radix) {
            // Digits are prepended, so the least significant digit ends up last; zero or negative
            // input leaves the number empty until padding.
            num = new StringBuffer().append(digits.charAt(n % radix)).append(num).toString();
        }

        // Pad out string, if necessary.
        int padDigits = padTo.length() - num.length();
        // A negative count adds no padding. With padTo "0000" and decimal digits, 42 becomes
        // "0042".
        for (int j = 0; j < padDigits; j++) {
            digitBuf.append(digits.charAt(0));
        }
        digitBuf.append(num);

        if (groupSize > 0) {
            for (int digitIndex = 0; digitIndex < digitBuf.length(); digitIndex++) {
                // A separator goes before a digit when the count of digits left is a multiple of
                // groupSize. With "," and size 3, "1234567" becomes "1,234,567".
                if (digitIndex != 0 && (digitBuf.length() - digitIndex) % groupSize == 0) {
                    buf.append(separator);
                }
                buf.append(digitBuf.charAt(digitIndex));
            }
        } else {
            // A groupSize of zero or less leaves the padded digits ungrouped.
            buf = digitBuf;
        }
        return buf.toString();
    }

    /**
     * @param digits
     *            the string containing the digits to translate the numbers to,
     *            from the lowest to the highest value. This also determines the radix (base).
     * @param padTo
     *            the template whose length determines the minimum length of the
     *            resulting number; shorter numbers are padded with the first digit.
     * @param separator
     *            the string inserted between groups of digits (for
     *            example, if dot "." were used as the separator with a group
     *            size of 3, the string "122455" would become "122.455").
     * @param groupSize the number of digits to group together as a unit. Use zero for no grouping
     */
    public GroupedRadixFormatter(String digits, String padTo, String separator,
            int groupSize) {
        this.digits = digits;
        this.padTo = padTo;
        this.separator = separator;
        this.groupSize = groupSize;
    }

}
