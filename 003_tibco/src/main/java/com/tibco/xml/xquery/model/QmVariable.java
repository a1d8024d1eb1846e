package com.tibco.xml.xquery.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceType;

/**
 * An in scope-variable.
 */
public interface QmVariable {
    /**
     * @return the name of this variable
     */
    ExpandedName getName();

    /**
     * @return the sequence type of this variable
     */
    SmSequenceType getType();
}
