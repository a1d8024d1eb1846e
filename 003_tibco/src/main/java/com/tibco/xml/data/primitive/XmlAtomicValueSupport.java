/*
 * Static helper class for atomic values; it keeps no state.
 */
package com.tibco.xml.data.primitive;

public class XmlAtomicValueSupport {

    /**
     * Not implemented; always throws UnsupportedOperationException.
     */
    public static XmlAtomicValue changeType(XmlAtomicValue av, ExpandedName targetType) {
        throw new UnsupportedOperationException("TODO");
    }

}
