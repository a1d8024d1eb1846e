package com.tibco.xml.schema.xtype;

import com.tibco.xml.schema.SmSequenceType;

/**
 * Marker interface for a Sequence Type that is the result of a choice operator
 */
public interface SmSequenceTypeChoice extends SmSequenceType {

}
