package com.tibco.xml.schema.sequence;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmType;

/**
 * <p>
 * A sequence type that has an associated {@link SmType}.
 * </p>
 */
public interface TypedSequenceType extends SmSequenceType {

    /**
     * @return The typed type of this type. 
     */
    public SmType getTypedType();

}
