/*
 * Callback interface for a stream of XML events: document bounds, element start and end, plain or
 * typed attributes, the start of content, and plain or typed character data, with every callback
 * able to throw SAXException.
 */
package com.tibco.xml.validation.state;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;

import org.xml.sax.SAXException;

public interface XmlEventHandler {
	void startDocument() throws SAXException;

	void endDocument() throws SAXException;

	void startElement(ExpandedName name, XmlTypedValue type)
			throws SAXException;

	void endElement() throws SAXException;

	void attribute(ExpandedName name, String value) throws SAXException;

	void typedAttribute(ExpandedName name, XmlTypedValue value)
			throws SAXException;

	void startContent() throws SAXException;

	void characters(String text) throws SAXException;

	void typedCharacters(XmlTypedValue value) throws SAXException;
}
