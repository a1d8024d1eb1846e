package com.tibco.xml.transform.node;

import java.math.BigDecimal;

/**
 * Class to hold a version number from the stylesheet
 *
 */
public final class VersionNumber {
    /** The major component of the version number */
    private final int major;

    /** The minor component of the version number */
    private final int minor;

    /**
     * @return Returns the major version number component
     */
    public int getMajor() {
        return major;
    }

    /**
     * @return Returns the minor version number component
     */
    public int getMinor() {
        return minor;
    }

    /**
     * {@inheritDoc}
     *
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // The minor part is written as a plain int, so (1, 12) prints as "1.12".
        final StringBuffer out = new StringBuffer();
        out.append(major);
        out.append('.');
        out.append(minor);
        return out.toString();
    }

    /**
     * @param versionNumber
     *            the version number
     */
    public VersionNumber(BigDecimal versionNumber) {
        // intValue() drops the fraction, so 3.7 gives major 3.
        this.major = versionNumber.intValue();
        // Only the first decimal digit is kept: 1.25 becomes 12.5, then 12, then minor 2, and 2.0
        // gives minor 0.
        this.minor = versionNumber.movePointRight(1).intValue() % 10;
    }

    /**
     * @param major
     *            the major component of the version number
     * @param minor
     *            the minor component of the version number
     */
    public VersionNumber(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }
}
