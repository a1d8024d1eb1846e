/*
 * Defines the six severity levels as fixed instances that are compared by identity. Each carries a
 * display name and an ordinal set by declaration order.
 */
package com.tibco.xml.transform.exceptions;

import java.io.ObjectStreamException;
import java.io.Serializable;

public class TmExceptionSeverity implements Serializable {

    public static final TmExceptionSeverity ERROR = new TmExceptionSeverity("error");
    public static final TmExceptionSeverity WARNING = new TmExceptionSeverity("warning");
    public static final TmExceptionSeverity UNCHECKED = new TmExceptionSeverity("unchecked");
    public static final TmExceptionSeverity AUTOCAST = new TmExceptionSeverity("autocast");
    public static final TmExceptionSeverity MARKER = new TmExceptionSeverity("marker");
    public static final TmExceptionSeverity UNKNOWN = new TmExceptionSeverity("unknown");

    private TmExceptionSeverity(String name) {
        m_name = name;
    }

    public String toString() {
        return m_name;
    }

    private final String m_name;

    /**
     * Final and identity-based, so two severities are equal only when they are the same instance.
     */
    public final boolean equals(Object o) {
        return super.equals(o);
    }

    public final int hashCode() {
        return super.hashCode();
    }

    private static int ordinalCounter = 0;
    /**
     * Each constant takes the next counter value as it is created, so ERROR gets 0 and UNKNOWN
     * gets 5.
     */
    private final int m_ordinal = ordinalCounter++;
    // This must be in order of declaration; used by readResolve().
    private static final TmExceptionSeverity[] values =
        new TmExceptionSeverity[] { ERROR, WARNING, UNCHECKED, AUTOCAST, MARKER, UNKNOWN, };

    /**
     * Returns the constant at the stored ordinal. For example, a deserialized WARNING (ordinal 1)
     * resolves to values[1], which keeps == checks valid.
     */
    Object readResolve() throws ObjectStreamException {
        return values[m_ordinal];
    }
}
