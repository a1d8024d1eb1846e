/*
 * Exposes the SmCardinality that bounds how often a repeated type's content occurs.
 */
package com.tibco.xml.schema.xtype;

import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;

/**
 * Repeats sequence-type - used for *,+,?,{n,m}
 */
public interface SmSequenceTypeRepeats extends SmSequenceType {

	public SmCardinality getCardinality();
	
}
