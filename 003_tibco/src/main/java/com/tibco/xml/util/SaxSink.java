package com.tibco.xml.util;

/**
 * Elements are named by namespace URI and local name, and endElement takes the same pair.
 */
public interface SaxSink
{
	/**
	 * Incrementally builds up a document without using the DOM API.
	 * @throws ContentException
	 */
	public SaxSink appendElement(String namespaceURI, String localName, boolean mayHaveChildren) throws ContentException;
	public void appendAttribute(String name, String value) throws ContentException;
	public void appendMixedText(String text) throws ContentException;
	public void endElement(String namespaceURI, String localName) throws ContentException;
}
