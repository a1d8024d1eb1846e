package com.tibco.xml.schema.xtype;

import com.tibco.xml.schema.SmSequenceType;

/**
 * Interface for sequence-type that has a document-test (and has a sequence of
 * zero or more "children").<br>
 */
public interface SmSequenceTypeDocument extends SmSequenceType {

	/**
	 * Retrieves the element-type
	 *
	 * @return The sequence type of the root element of the document.
	 */
	SmSequenceType getElementType();		

}
