package com.tibco.xml.schema.parse.sox;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class is a scanner for text content, to simulate text nodes.
 */
class TextHandler extends SOXSchemaContentHandler {
	/**
	 * Accumulates the character data of the current element across several characters() calls.
	 */
	StringBuffer text;

	TextHandler() {
		text = new StringBuffer();
	}

	@Override
	public void start(String namespaceURI, String localname, String qname, Attributes attributes) throws SAXException {
		// The instance is reused from a shared map, so text left from the previous element is
		// cleared here.
		setValueType(null);
		text.setLength(0);
	}

	@Override
	public void characters(char ch[], int start, int length) throws SAXException {
		if (length == 0) return;
        text.append(ch, start, length);
	}
}
