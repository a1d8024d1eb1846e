// Stand-in for org.genxdm.bridgekit.atoms.NumericSupport (not served): number
// formatting.
package org.genxdm.bridgekit.atoms;

import java.math.BigDecimal;

public final class NumericSupport {
    private NumericSupport() {
    }

    /**
     * XPath 1.0's string of a number: no exponent, no trailing zeros, no decimal point for whole
     * numbers, "NaN" and "Infinity" / "-Infinity" for the special values.
     */
    public static String formatDoubleXPath10(double value) {
        if (Double.isNaN(value)) {
            return "NaN";
        }
        if (Double.isInfinite(value)) {
            return (value > 0) ? "Infinity" : "-Infinity";
        }
        if (value == 0) {
            return "0";
        }
        return new BigDecimal(Double.toString(value)).stripTrailingZeros().toPlainString();
    }
}
