/*
 * Base handler that ShallowContentDriver moves between as elements open and close. For each
 * element the driver calls startUse with the parent handler and then start. For each child element
 * it asks startChild for a handler, and after end it calls endUse and then the parent's endChild.
 * Every hook here is empty, so a subclass overrides only the events it needs. The parent and
 * driver links set in startUse are what let a handler find its way back up and report errors.
 */
package com.tibco.sax;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.LexicalHandler;

public class ShallowContentHandler implements ContentHandler, LexicalHandler
{
	protected ShallowContentHandler m_parent;
	protected ShallowContentDriver m_driver;
	protected boolean m_inUse;

	public ShallowContentDriver getDriver() {
		return m_driver;
	}

	public void setDriver(ShallowContentDriver driver) {
		m_driver = driver;
	}

	public ShallowContentHandler getParent() {
		return m_parent;
	}

	/**
	 * The driver reads getParent before calling endUse, so clearing the link here does not lose
	 * its way back up.
	 */
	public void endUse() {
		m_parent = null;
		m_inUse = false;
	}

	/**
	 * The driver passes null at startDocument, which keeps any driver set earlier by setDriver. A
	 * root handler therefore needs setDriver first, while each child takes its parent's driver.
	 */
	public void startUse(ShallowContentHandler parent) {
		m_parent = parent;
		m_inUse = true;
		if (parent != null) {
			setDriver(parent.getDriver());
		}
	}

	public boolean isInUse() {
		return m_inUse;
	}

	/**
	 * Needs a driver whose XMLReader has an error handler set; the driver's locator supplies the
	 * position of the current event.
	 */
	protected void reportError(String msg) throws SAXException
	{
		getDriver().getXMLReader().getErrorHandler().error(new SAXParseException(msg, getDriver().getLocator()));
	}

	protected void reportWarning(Exception e) throws SAXException
	{
		// Builds the message from the exception's class name and localized message, and keeps the
		// exception as the cause.
		getDriver().getXMLReader().getErrorHandler().warning(new SAXParseException(e.getClass().getName() + ": " + e.getLocalizedMessage(), getDriver().getLocator(), e));
	}

	protected void reportWarning(String msg) throws SAXException
	{
		getDriver().getXMLReader().getErrorHandler().warning(new SAXParseException(msg, getDriver().getLocator()));
	}

	public void start(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
	}

	public void end(String namespaceURI, String localName, String qName) throws SAXException
	{
	}

	/**
	 * Returning null makes the driver skip this child element and its whole subtree, until its
	 * matching end tag.
	 */
	public ShallowContentHandler startChild(String namspaceURI, String nameName, String qName, Attributes atts) throws SAXException
	{
		return null;
	}

	public void endChild(String namespaceURI, String localName, String qName, ShallowContentHandler child) throws SAXException
	{
	}

	public void characters(char[] arg0, int arg1, int arg2) throws SAXException
	{
	}

	public void processingInstruction(String arg0, String arg1) throws SAXException
	{
	}

	public void ignorableWhitespace(char[] arg0, int arg1, int arg2) throws SAXException
	{
	}

	public void skippedEntity(String arg0) throws SAXException
	{
	}

	/**
	 * The driver uses start and end rather than these SAX element callbacks, so they stay empty
	 * here.
	 */
	public void startElement(String uri, String localName, String name, Attributes atts)
	{
	}

	public void endElement(String uri, String localName, String name)
	{
	}

	public void startPrefixMapping(String prefix, String uri)
	{
	}

	public void endPrefixMapping(String prefix)
	{
	}

	public void setDocumentLocator(Locator locator)
	{
	}

	public void startDocument()
	{
	}

	public void endDocument()
	{
	}

	public void comment(char[] chars, int start, int length) throws SAXException
	{
	}

	public void startCDATA()
	{
	}

	public void endCDATA()
	{
	}

	public void startEntity(String s)
	{
	}

	public void endEntity(String s)
	{
	}

	public void startDTD(String name, String publicId, String systemId)
	{
	}

	public void endDTD()
	{
	}
}
