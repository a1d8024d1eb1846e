/*
 * Serves as a sink in a channel pipeline. It exposes itself as its only "input" content channel,
 * so a content producer can be connected to it, and every SAX callback does nothing.
 */
package com.tibco.xml.runtime.channel;

import com.tibco.xml.runtime.ChannelComponent;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Content handler that discards every event it receives.
 */
public class NullContentHandler implements ChannelComponent, ContentHandler {
	public static final String INPUT_CHANNEL = "input";

	/**
	 * The only valid name is "input". It returns this object, and any other name throws
	 * IllegalArgumentException.
	 */
	public Object getChannel(String channelName) {
		if (channelName.equals(INPUT_CHANNEL)) {
			return this;
		}
		throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + channelName + "')");
	}

	public String getChannelType(String channelName) {
		if (channelName.equals(INPUT_CHANNEL)) {
			return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
		}
		throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channelName + "')");
	}

	/**
	 * Reports mode 1, as other input channels here do.
	 */
	public int getChannelMode(String channelName) {
		if (channelName.equals(INPUT_CHANNEL)) {
			return 1;
		}
		throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + channelName + "')");
	}

	public String[] getChannelNames() {
		return new String[] {
			INPUT_CHANNEL
		};
	}
	
	/**
	 * All the callbacks below are empty and never throw, so the events are discarded.
	 */
	public void setDocumentLocator(Locator arg0) {
	}

	public void startDocument() throws SAXException {
	}

	public void endDocument() throws SAXException {
	}

	public void startPrefixMapping(String arg0, String arg1) throws SAXException {
	}

	public void endPrefixMapping(String arg0) throws SAXException {
	}

	public void startElement(String ns, String localName, String qName, Attributes attr) throws SAXException {
	}

	public void endElement(String ns, String localName, String qName) throws SAXException {
	}

	public void characters(char[] chars, int start, int length) throws SAXException {
	}

	public void ignorableWhitespace(char[] chars, int start, int length) throws SAXException {
	}

	public void processingInstruction(String target, String data) throws SAXException {
	}

	public void skippedEntity(String arg0) throws SAXException {
	}

}
