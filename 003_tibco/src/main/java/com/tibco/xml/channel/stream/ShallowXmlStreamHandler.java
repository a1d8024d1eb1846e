package com.tibco.xml.channel.stream;

import org.xml.sax.SAXException;

/**
 * An {@link XmlStreamHandler} which is also notified of the start and end of child elements.
 * On the start of a child element it returns the handler for that child, or null to skip it.
 */
public interface ShallowXmlStreamHandler extends XmlStreamHandler {
	/**
	 * Returning null makes the driver skip this child and everything inside it.
	 */
	ShallowXmlStreamHandler startChildElement() throws SAXException;
	/**
	 * Called on the parent after the child's own endElement, with that same child.
	 */
	void endChildElement(ShallowXmlStreamHandler child) throws SAXException;
}
