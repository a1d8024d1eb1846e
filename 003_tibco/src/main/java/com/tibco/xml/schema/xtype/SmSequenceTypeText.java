package com.tibco.xml.schema.xtype;

import com.tibco.xml.schema.SmSequenceType;

/**
 * Interface to represent an XDT text() sequence type.
 * 
 * Represents all text nodes.
 */
public interface SmSequenceTypeText extends SmSequenceType {

}
