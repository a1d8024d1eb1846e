/*
 * Holds one shared, immutable empty enumeration, and the private constructor prevents instances.
 */
package com.tibco.util.coll;

import java.util.Collections;
import java.util.Enumeration;

/**
 * Shared enumerations.
 */
public final class EnumerationSupport {
    /**
     * An enumeration with no elements.
     */
    public static final Enumeration EMPTY = Collections.emptyEnumeration();

    private EnumerationSupport() {
    }
}
