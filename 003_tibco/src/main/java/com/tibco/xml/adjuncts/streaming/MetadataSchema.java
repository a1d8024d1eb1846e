package com.tibco.xml.adjuncts.streaming;

import com.tibco.xml.schema.SmSchema;

/**
 * Abstracts a schema for a metadata namespace.
 */
public interface MetadataSchema {

	public String getNamespace();
	
	public SmSchema getSchema();
	
	/**
	 * True when this element's attribute holds an XPath expression.
	 */
	public boolean attributeIsXPath(String localName, String attributeName);
	
}
