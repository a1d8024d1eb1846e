/*
 * Forwards each stream event to a single downstream handler when one is set, and drops events
 * while none is. The last locator and cursor are kept, so a handler attached later still receives
 * them.
 */
package com.tibco.xml.channel.stream.helpers;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.data.cursor.XmlCursor;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Default XmlStreamHandler that is also an XmlStreamSupplier (has 1 handler).
 */
public class DefaultXmlStreamHandler implements
		XmlStreamHandler, XmlStreamSupplier {

	@Override
	public void setDocumentLocator(Locator aLocator) {
		// Stored even with no handler, so setXmlStreamHandler can pass it on afterwards.
		m_locator = aLocator;
		if (m_handler != null) {
			m_handler.setDocumentLocator(m_locator);
		}
	}

	@Override
	public void setDocumentCursor(XmlCursor aCursor) {
		// Kept for the same reason as the locator.
		m_cursor = aCursor;
		if (m_handler != null) {
			m_handler.setDocumentCursor(m_cursor);
		}
	}

	@Override
	public void processingInstruction() throws SAXException {
		if (m_handler!=null) {
			m_handler.processingInstruction();
		}
	}

	@Override
	public void startDocument() throws SAXException {
		if (m_handler!=null) {
			m_handler.startDocument();
		}
	}

	@Override
	public void startElement() throws SAXException {
		if (m_handler!=null) {
			m_handler.startElement();
		}
	}

	@Override
	public void attribute() throws SAXException {
		if (m_handler!=null) {
			m_handler.attribute();
		}
	}

	@Override
	public void text() throws SAXException {
		if (m_handler!=null) {
			m_handler.text();
		}
	}

	@Override
	public void endElement() throws SAXException {
		if (m_handler!=null) {
			m_handler.endElement();
		}
	}

	@Override
	public void endDocument() throws SAXException {
		if (m_handler!=null) {
			m_handler.endDocument();
		}
	}

	@Override
	public void comment() throws SAXException {
		if (m_handler!=null) {
			m_handler.comment();
		}
	}

	@Override
	public void setXmlStreamHandler(XmlStreamHandler aHandler) {
		// The new handler is given the current locator and cursor, which are null if none has been
		// set yet.
		m_handler = aHandler;
		if (m_handler != null) {
			m_handler.setDocumentLocator(m_locator);
			m_handler.setDocumentCursor(m_cursor);
		}
	}

	protected Locator m_locator;
	protected XmlCursor m_cursor;
	/**
	 * While this is null, events are discarded. The fields are protected so subclasses can read
	 * the locator, cursor and handler directly.
	 */
	protected XmlStreamHandler m_handler = null;

}
