/*
 * Rounds a double to the nearest whole number with halves going up (-2.5 gives -2), returning NaN,
 * infinities and magnitudes of at least 2^52 unchanged.
 */
package com.tibco.xml.xpath.function;

public class XPath10
{
    public static double round(double x)
    {
        if (Double.isNaN(x)) {
            return Double.NaN;
        }

        if (Double.POSITIVE_INFINITY == x) {
            return x;
        }

        if (Double.NEGATIVE_INFINITY == x) {
            return x;
        }

        if (Math.abs(x) >= 0x1p52) {
            return x;
        }

        return Math.round(x);
    }

    private XPath10()
    {
    }
}
