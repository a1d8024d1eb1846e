package com.tibco.xml.schema.xtype;

import com.tibco.xml.schema.SmSequenceType;

/**
 * Interface to represent a sequence that is empty (void).
 *
 */
public interface SmSequenceTypeVoid extends SmSequenceType {

}
