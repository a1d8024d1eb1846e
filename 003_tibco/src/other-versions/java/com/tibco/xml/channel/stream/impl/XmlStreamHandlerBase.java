/*
 * Abstract base for stream handlers that stores the document cursor and locator handed in by the
 * caller. It answers Locator queries by forwarding them to the stored locator. Until
 * setDocumentLocator runs, the Locator methods return null for the public and system ids and -1
 * for line and column.
 */
package com.tibco.xml.channel.stream.impl;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Default, no-op implementation of the XmlStreamHandler interface
 */
public abstract class XmlStreamHandlerBase implements XmlStreamHandler, Locator {

	protected XmlCursor m_cursor;

	public void setDocumentCursor(XmlCursor cursor) {
		m_cursor = cursor;
	}

	public void comment() throws SAXException {
		// no-op
	}

	//
	// Locator implementation
	//

	protected Locator m_locator;

	/**
	 * Null is rejected, so once a locator is set it can be replaced but never cleared.
	 */
	public void setDocumentLocator(Locator locator) {
		if (locator == null) {
			throw new IllegalArgumentException("locator is null");
		}

		m_locator = locator;
	}

	public String getPublicId() {
		if (m_locator != null) {
			return m_locator.getPublicId();
		} else {
			return null;
		}
	}

	public String getSystemId() {
		if (m_locator != null) {
			return m_locator.getSystemId();
		} else {
			return null;
		}
	}

	public int getLineNumber() {
		if (m_locator != null) {
			return m_locator.getLineNumber();
		} else {
			return -1;
		}
	}

	public int getColumnNumber() {
		if (m_locator != null) {
			return m_locator.getColumnNumber();
		} else {
			return -1;
		}
	}

	/**
	 * A cursor that wraps a node is unwrapped to that node; any other cursor, including null, is
	 * returned as is.
	 */
	protected XmlTreeNode getTreeNode() {
		if (m_cursor instanceof XmlCursor4XiNode) {
			return ((XmlCursor4XiNode)m_cursor).getNode();			
		} else {
			return m_cursor;
		}
	}
}
