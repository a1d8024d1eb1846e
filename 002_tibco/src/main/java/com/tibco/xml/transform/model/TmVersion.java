/*
 * Immutable major.minor version pair, built from two ints or from a decimal's integer part and
 * first fractional digit.
 */
package com.tibco.xml.transform.model;

import java.math.BigDecimal;

public final class TmVersion {

    private final int major;

    private final int minor;

    public TmVersion(BigDecimal floatVersion) {
        major = floatVersion.intValue();
        // Shifting one place and taking modulo 10 keeps only the first decimal digit: 2.1 gives 21
        // then 1, and 1.25 gives 12 then 2.
        minor = (floatVersion.movePointRight(1).intValue()%10);
    }

    public TmVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    @Override
    public String toString() {
        final StringBuffer toStringBuffer = new StringBuffer();
        toStringBuffer.append(major);
        toStringBuffer.append('.');
        toStringBuffer.append(minor);
        return toStringBuffer.toString();
    }

}
