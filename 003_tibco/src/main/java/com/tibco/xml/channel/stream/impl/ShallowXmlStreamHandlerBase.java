/*
 * Gives every ShallowXmlStreamHandler callback an empty body, on top of the locator and cursor
 * state kept by XmlStreamHandlerBase, so a subclass overrides only the events it needs.
 * startChildElement returns null, so no child handler is supplied unless a subclass overrides it.
 */
package com.tibco.xml.channel.stream.impl;

import com.tibco.xml.channel.stream.ShallowXmlStreamHandler;

import org.xml.sax.SAXException;

/**
 * Default, no-op implementation of the ShallowXmlStreamHandler interface
 */
public class ShallowXmlStreamHandlerBase extends XmlStreamHandlerBase implements ShallowXmlStreamHandler {

	public void startDocument() throws SAXException {
		// no-op
	}

	public ShallowXmlStreamHandler startChildElement() throws SAXException {
		return null;
	}

	public void endDocument() throws SAXException {
		// no-op
	}

	public void endChildElement(ShallowXmlStreamHandler childHandler) {
		// no-op
	}

	public void startElement() throws SAXException {
		// no-op
	}

	public void attribute() throws SAXException {
		// no-op
	}

	public void text() throws SAXException {
		// no-op
	}

	public void endElement() throws SAXException {
		// no-op
	}

	public void processingInstruction() throws SAXException {
		// no-op
	}

}
