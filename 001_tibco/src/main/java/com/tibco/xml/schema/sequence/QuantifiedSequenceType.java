package com.tibco.xml.schema.sequence;

import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;

/**
 * A sequence type which is a fixed number of repetitions of an Item Sequence.
 * 
 */
public interface QuantifiedSequenceType extends SmSequenceType {
	
	/**
	 * Return the quantifier <code>q</code> such that this matches
	 * any sequence of exactly <code>q</code> items.
	 */
	public SmCardinality cardinality(); 

}
