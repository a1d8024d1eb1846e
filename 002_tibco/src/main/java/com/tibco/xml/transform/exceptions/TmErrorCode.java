/*
 * Defines transform error codes as fixed shared instances. Each one carries the string that
 * toString returns and an ordinal that lets deserialization swap in the matching constant.
 */
package com.tibco.xml.transform.exceptions;

import java.io.ObjectStreamException;
import java.io.Serializable;

public class TmErrorCode implements Serializable {

    public static final TmErrorCode XTSE0010 = new TmErrorCode("XTSE0010");

    private TmErrorCode(String name) {
        m_code = name;
    }

    public String toString() {
        return m_code;
    }

    private final String m_code;

    private static int ordinalCounter = 0;
    private final int m_ordinal = ordinalCounter++;
    private static final TmErrorCode[] values =
        new TmErrorCode[] { XTSE0010, };

    /**
     * Replaces a deserialized copy with the constant at its ordinal, so XTSE0010 stays a single
     * instance.
     */
    Object readResolve() throws ObjectStreamException {
        return values[m_ordinal];
    }
}
