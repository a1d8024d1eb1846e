package com.tibco.xml.channel.stream.impl;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Also acts as a Locator itself by delegating to whatever locator was set, so it can be handed out
 * before the real one arrives.
 */
public abstract class XmlStreamHandlerBase implements XmlStreamHandler, Locator {

  /**
   * XmlStreamHandler.setDocumentLocator()
   * @see com.tibco.xml.channel.stream.XmlStreamHandler#setDocumentLocator(org.xml.sax.Locator)
   */
  public void setDocumentLocator(Locator locator) {
    // A null locator leaves the locator unset, and the getters below return null or -1.
    this.m_locator = locator;
  }

  /**
   * XmlStreamHandler.setDocumentCursor()
   * @see com.tibco.xml.channel.stream.XmlStreamHandler#setDocumentCursor(com.tibco.xml.data.cursor.XmlCursor)
   */
  public void setDocumentCursor(XmlCursor cursor) {
    this.m_cursor = cursor;
  }

  /**
   * @see com.tibco.xml.channel.stream.XmlStreamHandler#comment()
   */
  public void comment() throws SAXException {
  }

  /**
   * Locator.getPublicId()
   * @see org.xml.sax.Locator#getPublicId()
   */
  public String getPublicId() {
    // Before any locator is set, the ids are null and the line and column numbers are -1.
    if (m_locator != null) {
      return m_locator.getPublicId();
    }
    return null;
  }

  /**
   * Locator.getSystemId()
   * @see org.xml.sax.Locator#getSystemId()
   */
  public String getSystemId() {
    if (m_locator != null) {
      return m_locator.getSystemId();
    }
    return null;
  }

  /**
   * Returns the line number from the subordinate locator, or "-1" if there is no subordinate locator available.
   * @see org.xml.sax.Locator#getLineNumber()
   */
  public int getLineNumber() {
    if (m_locator != null) {
      return m_locator.getLineNumber();
    }
    return -1;
  }

  /**
   * Returns the column number from the subordinate locator, or "-1" if there is no subordinate locator available.
   * @see org.xml.sax.Locator#getColumnNumber()
   */
  public int getColumnNumber() {
    if (m_locator != null) {
      return m_locator.getColumnNumber();
    }
    return -1;
  }
  
  /**
   * Unwraps an XmlCursor4XiNode to its node. Any other cursor must itself be an XmlTreeNode, or
   * the cast throws ClassCastException. A null cursor yields null.
   */
  protected XmlTreeNode getTreeNode() {
    if (m_cursor instanceof XmlCursor4XiNode) {
      return ((XmlCursor4XiNode)m_cursor).getNode();
    }
    else {
      return (XmlTreeNode)m_cursor;
    }
  }
    
  /**
   * Locator.
   */
  protected Locator m_locator;
  protected XmlCursor m_cursor;
}
