package com.tibco.xml.schema.xtype;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmType;

/**
 * All SequenceTypes that correspond to a data component are a subinterface of
 * this interface.
 */
public interface SmSequenceTypeDataComponent extends SmSequenceType {

    /*
     * Gets this data component's datatype.
     */
    public SmType getType();
}
