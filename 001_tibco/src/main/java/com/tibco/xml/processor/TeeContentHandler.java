/*
 * Copies every SAX event to two handlers in a fixed order, first then second, with identical
 * arguments. If the first handler throws, the second never sees that event, so the two can
 * diverge. Zero-length character and whitespace runs are dropped for both handlers.
 */
package com.tibco.xml.processor;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * This content handler branches the SAX events to two downstream handlers.
 *
 */
public class TeeContentHandler implements ContentHandler {

	/**
	 * Both are set once in the constructor and never checked for null, so a null handler fails on
	 * the first event sent to it.
	 */
	private final ContentHandler first;
	private final ContentHandler second;

	/*
	 * Implements ContentHandler.
	 */
	public void setDocumentLocator(Locator locator) {
		first.setDocumentLocator(locator);
		second.setDocumentLocator(locator);
	}

	/*
	 * Implements ContentHandler.
	 */
	public void startDocument() throws SAXException {
		first.startDocument();
		second.startDocument();
	}

	/*
	 * Implements ContentHandler.
	 */
	public void endDocument() throws SAXException {
		first.endDocument();
		second.endDocument();
	}

	/*
	 * Implements ContentHandler.
	 */
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		first.startPrefixMapping(prefix, uri);
		second.startPrefixMapping(prefix, uri);
	}

	/*
	 * Implements ContentHandler.
	 */
	public void endPrefixMapping(String prefix) throws SAXException {
		first.endPrefixMapping(prefix);
		second.endPrefixMapping(prefix);
	}

	/*
	 * Implements ContentHandler.
	 */
	public void startElement(
		String uri,
		String localName,
		String qName,
		Attributes atts)
		throws SAXException {
		// Both handlers receive the same Attributes instance rather than copies.
		first.startElement(uri, localName, qName, atts);
		second.startElement(uri, localName, qName, atts);
	}

	/*
	 * Implements ContentHandler.
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		first.endElement(uri, localName, qName);
		second.endElement(uri, localName, qName);
	}

	/*
	 * Implements ContentHandler.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Empty runs are skipped for both handlers, so neither receives a zero-length characters
		// call from here.
		if (length != 0) {
			first.characters(ch, start, length);
			second.characters(ch, start, length);
		}
	}

	/*
	 * Implements ContentHandler.
	 */
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
		if (length != 0) {
			first.ignorableWhitespace(ch, start, length);
			second.ignorableWhitespace(ch, start, length);
		}
	}

	/*
	 * Implements ContentHandler.
	 */
	public void processingInstruction(String target, String data)
			throws SAXException {
		first.processingInstruction(target, data);
		second.processingInstruction(target, data);
	}

	/*
	 * Implements ContentHandler.
	 */
	public void skippedEntity(String name) throws SAXException {
		first.skippedEntity(name);
		second.skippedEntity(name);
	}

	/**
	 * Create a new TeeContentHandler.
	 * 
	 * @param first the first downstream content handler
	 * @param second the second downstream content handler
	 */
	public TeeContentHandler(final ContentHandler first,
			final ContentHandler second) {
		// The order of the constructor arguments fixes the order in which every event is
		// delivered.
		this.first = first;
		this.second = second;
	}

}
