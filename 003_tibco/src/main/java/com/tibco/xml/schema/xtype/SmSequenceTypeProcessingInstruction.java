package com.tibco.xml.schema.xtype;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceType;

/**
 * Interface to represent an XDT processing-instruction() sequence type.
 * processing-instruction(), processing-instruction(foo),
 * processing-instruction('foo') etc.
 */
public interface SmSequenceTypeProcessingInstruction extends SmSequenceType {
	
	/**
	 * Gets the name filter.
	 * @return the processing-instruction name filter or null if just a processing-instruction() type
	 */
	public abstract ExpandedName getNameFilter();

	/**
	 * Gets the string literal filter.
	 * @return the processing-instruction string literal filter or null if no string literal
	 */	
	public abstract String getStringLiteralFilter();
	
}
