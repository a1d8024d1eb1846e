package com.tibco.xml.channel.stream.impl;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * An abstract implementation of XmlStreamHandler for other classes to extend
 * (saves having to code all the dead methods). The part concerning the document
 * locator is fully implemented.
 */

public abstract class XmlStreamHandlerBase
		implements XmlStreamHandler, Locator {

	/**
	 * Where we store the locator.
	 */
	protected Locator m_locator;
	/**
	 * Set by setDocumentCursor with no null check. getTreeNode returns null while it is unset.
	 */
	protected XmlCursor m_cursor;

	/**
	 * Stores away the Locator given into the member variable.
	 * 
	 * @see org.xml.sax.ContentHandler#setDocumentLocator( Locator)
	 */
	public void setDocumentLocator(Locator locator) {
		// A null locator leaves the locator unset. Until a locator is stored, the Locator getters
		// below return null or -1.
		m_locator = locator;
	}

	public void setDocumentCursor(XmlCursor cursor) {
		m_cursor = cursor;
	}

	/**
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#
	 * processingInstruction()
	 */
	public abstract void processingInstruction() throws SAXException;

	/**
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#
	 * startDocument()
	 */
	public abstract void startDocument() throws SAXException;

	/**
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#
	 * endDocument()
	 */
	public abstract void endDocument() throws SAXException;

	/**
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#
	 * startElement()
	 */
	public abstract void startElement() throws SAXException;

	/**
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#
	 * attribute()
	 */
	public abstract void attribute() throws SAXException;

	/**
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#
	 * text()
	 */
	public abstract void text() throws SAXException;

	/**
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#
	 * endElement()
	 */
	public abstract void endElement() throws SAXException;

	/**
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#
	 * comment()
	 */
	public void comment() throws SAXException {} // No-op

	/**
	 * @see org.xml.sax.Locator#getPublicId()
	 */
	public String getPublicId() {
		// Before setDocumentLocator, the public and system ids are null.
		if (m_locator != null) {
			return m_locator.getPublicId();
		}
		return null;
	}

	/**
	 * @see org.xml.sax.Locator#getSystemId()
	 */
	public String getSystemId() {
		if (m_locator != null) {
			return m_locator.getSystemId();
		}
		return null;
	}

	/**
	 * @see org.xml.sax.Locator#getLineNumber()
	 */
	public int getLineNumber() {
		if (m_locator != null) {
			return m_locator.getLineNumber();
		}
		// -1 is the Locator value for an unknown position. It is returned when no locator was set.
		return -1;
	}

	/**
	 * @see org.xml.sax.Locator#getColumnNumber()
	 */
	public int getColumnNumber() {
		if (m_locator != null) {
			return m_locator.getColumnNumber();
		}
		return -1;
	}

	/**
	 * An XmlCursor4XiNode is unwrapped to its node. Any other cursor, or null, is returned as it
	 * is.
	 */
	protected XmlTreeNode getTreeNode() {
		if (m_cursor instanceof XmlCursor4XiNode)
			return ((XmlCursor4XiNode) m_cursor).getNode();
		return m_cursor;
	}
}
