/*
 * A fixed set of three validity constants. Deserializing a copy turns it back into the matching
 * shared constant, so identity comparisons still hold.
 */
package com.tibco.xml.data.primitive;

import java.io.ObjectStreamException;
import java.io.Serializable;

public class XmlValidity implements Serializable {
    public static final XmlValidity VALID = new XmlValidity("valid");
    public static final XmlValidity INVALID = new XmlValidity("invalid");
    public static final XmlValidity NOT_KNOWN = new XmlValidity("notKnown");

    private final String m_name;

    private XmlValidity(final String name) {
        m_name = name;
    }

    @Override
    public String toString() {
        return m_name;
    }


    //Serializable contract.
    private static int ordinalCounter = 0;
    /**
     * The three constants are built before the ordinalCounter initializer runs, so they take the
     * values 0, 1 and 2 from the default value. This matches their positions in VALUES, and moving
     * these fields would break that match.
     */
    private final int m_ordinal = ordinalCounter++;
    private static final XmlValidity[] VALUES = {VALID, INVALID, NOT_KNOWN};

    Object readResolve() throws ObjectStreamException {
        return VALUES[m_ordinal];
    }
}
