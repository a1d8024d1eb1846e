package com.tibco.xml.channel.content.impl;

import com.tibco.xml.channel.content.ContentSupplier;
import com.tibco.xml.channel.content.runtime.ContentConnectionBuilder;
import com.tibco.xml.runtime.ChannelComponent;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Basic ContentSupplier implementation which forwards all content it receives
 * to its content handler, if one is set.
 */
public class SafeContentSupplier implements
	ChannelComponent, ContentHandler, ContentSupplier {
	/**
	 * Accept content;
	 */
	public static final String CHANNEL_INPUT = "input";
	/**
	 * Supply content
	 */
	public static final String CHANNEL_OUTPUT = "output";
	
	/** The handler to redirect content to */
	private ContentHandler downstream = null;

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.runtime.ChannelComponent#getChannel(java.lang.String)
	 */
	public Object getChannel(String channelName) {
		// Both channel names resolve to this same object, which takes content in as a
		// ContentHandler and passes it on as a ContentSupplier. A null channelName throws
		// NullPointerException because equals is called on it.
		if (channelName.equals(CHANNEL_INPUT)) {
			return this;
		}
		if (channelName.equals(CHANNEL_OUTPUT)) {
			return this;
		}
		// Any name not returned by getChannelNames() is rejected here, and the message carries the
		// offending name.
		throw new IllegalArgumentException(this.getClass().getName()
				+ ".getChannel('" + channelName + "')");
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.runtime.ChannelComponent#getChannelType(java.lang.String)
	 */
	public String getChannelType(String channelName) {
		// Both ends report the content connection type, so ContentConnectionBuilder can connect
		// this component as either source or target.
		if (channelName.equals(CHANNEL_INPUT)) {
			return ContentConnectionBuilder.CHANNEL_TYPE;
		}
		if (channelName.equals(CHANNEL_OUTPUT)) {
			return ContentConnectionBuilder.CHANNEL_TYPE;
		}
		throw new IllegalArgumentException(this.getClass().getName()
				+ ".getChannelType('" + channelName + "')");
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.runtime.ChannelComponent#getChannelMode(java.lang.String)
	 */
	public int getChannelMode(String channelName) {
		// 1 marks an input channel, 0 an output channel
		if (channelName.equals(CHANNEL_INPUT)) {
			return 1;
		}
		if (channelName.equals(CHANNEL_OUTPUT)) {
			return 0;
		}
		throw new IllegalArgumentException(this.getClass().getName()
				+ ".getChannelMode('" + channelName + "')");
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.runtime.ChannelComponent#getChannelNames()
	 */
	public String[] getChannelNames() {
		// A new array is built on every call, so callers may change it without affecting this
		// component.
		return new String[] { CHANNEL_INPUT, CHANNEL_OUTPUT };
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
	 */
	public void setDocumentLocator(Locator locator) {
		// With no downstream handler set, every event is dropped without error, so the supplier
		// can run unconnected.
		if (downstream != null) {
			downstream.setDocumentLocator(locator);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#startDocument()
	 */
	public void startDocument() throws SAXException {
		if (downstream != null) {
			downstream.startDocument();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#endDocument()
	 */
	public void endDocument() throws SAXException {
		if (downstream != null) {
			downstream.endDocument();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
	 */
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
		if (downstream != null) {
			downstream.startPrefixMapping(prefix, uri);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
	 */
	public void endPrefixMapping(String prefix) throws SAXException {
		if (downstream != null) {
			downstream.endPrefixMapping(prefix);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void startElement(String namespaceUri, String localName,
			String qName, Attributes attributes)
			throws SAXException {
		if (downstream != null) {
			downstream.startElement(namespaceUri, localName, qName, attributes);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void endElement(String namespaceUri, String localName,
			String qName) throws SAXException {
		if (downstream != null) {
			downstream.endElement(namespaceUri, localName, qName);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Zero-length runs are dropped before anything else is checked, so downstream never
		// receives an empty characters call.
		if ((length == 0) || (downstream == null)) {
			return; // not interested in empty text, or no handler to pass it to
		}
		downstream.characters(ch, start, length);
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
	 */
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		// Zero-length whitespace runs are dropped in the same way as in characters.
		if ((length == 0) || (downstream == null)) {
			return; // not interested in empty text, or no handler to pass it to
		}
		downstream.ignorableWhitespace(ch, start, length);
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
	 */
	public void processingInstruction(String target, String data)
			throws SAXException {
		if (downstream != null) {
			downstream.processingInstruction(target, data);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
	 */
	public void skippedEntity(String name) throws SAXException {
		if (downstream != null) {
			downstream.skippedEntity(name);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.content.ContentSupplier#setContentHandler(org.xml.sax.ContentHandler)
	 */
	public void setContentHandler(ContentHandler contentRecipient) {
		// This replaces any earlier handler, so only one recipient is served at a time. Passing
		// null detaches it, and later events are then dropped.
		this.downstream = contentRecipient;
	}
}
