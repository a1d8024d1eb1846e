package com.tibco.xml.schema.sequence;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmType;

/**
 * Marker interface for an attribute sequence type; it also tells the type that overrides the
 * declared one, if any.
 */
public interface SequenceTypeMarker2 extends SmSequenceType {
    /**
     * @return the type of the attribute's value, or null if not known.
     */
    public SmType getOverrideType();
}
