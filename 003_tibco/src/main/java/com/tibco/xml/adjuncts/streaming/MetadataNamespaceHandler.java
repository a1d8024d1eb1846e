package com.tibco.xml.adjuncts.streaming;

import org.xml.sax.SAXException;

/** 
 * A class which provides functional access to a particular metadata
 * namespace.
 */
public interface MetadataNamespaceHandler {

	/**
	 * Create the correct MetadataTagHandler based on the element's local name.
	 */
	public MetadataTagHandler createHandler(String localName) throws SAXException;
	
	/**
	 * Called at the beginning of a document
	 */
	public void startDocument();
	
	/**
	 * Called at the end of a document
	 */
	public void endDocument();
	
}
