/*
 * Typesafe enumeration of the three WSDL message kinds, compared by identity and kept unique
 * across Java serialization.
 */
package com.tibco.xml.ws.wsdl;

import java.io.ObjectStreamException;
import java.io.Serializable;

public class WsMessageKind implements Serializable {

    public static final WsMessageKind INPUT =
        new WsMessageKind("INPUT");
    
    public static final WsMessageKind OUTPUT =
        new WsMessageKind("OUTPUT");
    
    public static final WsMessageKind FAULT =
        new WsMessageKind("FAULT");
    
    private static int nextOrdinal = 0;
    
    /**
     * The constants are created before nextOrdinal's own initializer runs, so they count from the
     * field's default zero: INPUT 0, OUTPUT 1, FAULT 2, matching their index in VALUES.
     */
    private final int ordinal = nextOrdinal++;
    
    private static final WsMessageKind[] VALUES = {
        INPUT, OUTPUT, FAULT
    };
    
    private final String label;
    
    private WsMessageKind(final String label) {
        super();
        this.label = label;
    }

    /** {@inheritDoc} */
    public String toString() {
        return label;
    }
    
    /** {@inheritDoc} */
    public final boolean equals(final Object other) {
        return this == other;
    }
    
    /** {@inheritDoc} */
    public final int hashCode() {
        return super.hashCode();
    }
    
    /**
     * Replaces a deserialized copy with the constant at its ordinal, so equality by identity still
     * holds.
     */
    Object readResolve() throws ObjectStreamException {
        return VALUES[ordinal];
    }
}
