package com.tibco.sax;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.LexicalHandler;

/**
 * A general implementation of a shallow content handler for use as a "Visitor" class
 * in navigating the structure of a SAX stream.  The content handler protocol is
 * made to look more like a complex model event system via tracking of subtrees
 * of activity.  Note that the shallow event model applies to element and attribute
 * management only.
 */
public class ShallowContentHandler implements ContentHandler, LexicalHandler {


	/**
	 * Return the driver delivering events to this handler.
	 */
	public ShallowContentDriver getDriver() {
		// Handlers started through startUse inherit the driver from their parent; only the
		// document-level handler needs setDriver.
		return m_driver;
	}
	
	
	/**
	 * Set the driver delivering events to this handler.
	 */
	public void setDriver(ShallowContentDriver driver) {
		m_driver = driver;
	}
	
	

	/**
	 * Returns the containing ShallowContentHandler
	 * 
	 * @return the containing ShallowContentHandler
	 */
	
	public ShallowContentHandler getParent() {
		return m_parent;
	}

	/**
	 * Default end of using of handler implementation.  This breaks the connection to
	 * the parent.
	 */
	public void endUse() {
		// The driver reads getParent before calling this, since the parent link is cleared here.
		m_parent = null;
		m_inUse = false;
	}
	
	/**
	 * Default startUse of handler implementation.  This links the handler back to the
	 * parent.
	 */
	public void startUse(ShallowContentHandler handler) {
		m_parent = handler;
		m_inUse = true;
		// A null parent marks the document-level handler, which keeps whatever driver was set on
		// it.
		if (handler != null) {
			setDriver(handler.getDriver());
		}
		
	}
	
	/**
	 * Check to see if this handler is in use.
	 */
	public boolean isInUse() {
		return m_inUse;
	}
	
	protected void reportError(String msg) throws SAXException {
		// This needs a driver and an ErrorHandler on the reader; the error carries the locator's
		// current position.
		getDriver().getXMLReader().getErrorHandler().error(
			new SAXParseException(msg, getDriver().getLocator()));
	}

	
	protected void reportWarning(Exception x) throws SAXException {
		getDriver().getXMLReader().getErrorHandler().warning(
			new SAXParseException(
				x.getClass().getName()
					+ ": "
					+ x.getLocalizedMessage(),
				getDriver().getLocator(),
				x));
	}
	
	protected void reportWarning(String msg) throws SAXException {
		getDriver().getXMLReader().getErrorHandler().warning(
			new SAXParseException(msg, getDriver().getLocator()));
	}
	
	
	public void start(String uri, String localName, String qName, Attributes attrs) throws SAXException {		
	}
	
	
	public void end(String uri, String localName, String qName) throws SAXException {		
	}

	
	public ShallowContentHandler startChild(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		// By default child elements are refused, so the driver ignores them along with all their
		// content.
		return null;
	}
	
	
	public void endChild(String uri, String localName, String qName, ShallowContentHandler child) throws SAXException {		
	}
	
	public void characters(char[] buf, int start, int len) throws SAXException {
	}


	public void processingInstruction(String target, String data) throws SAXException {		
	}
	
	
	public void ignorableWhitespace(char[] buf, int offset, int len) throws SAXException {
	}
	

	public void skippedEntity(String name) throws SAXException {
	}
	
	
	/**
	 * Not used -- use the shallow version.
	 */
	public void startElement(String uri, String localName, String qName,	Attributes attributes) {		
	}

	
	/**
	 * Not used -- use the shallow version.
	 */
	public void endElement(String uri, String localName, String qName) {		
	}
	
	
	/**
	 * Not used -- use the shallow version.
	 */
	public void startPrefixMapping(String prefix, String uri) {		
	}

	
	/**
	 * Not used -- use the shallow version.
	 */
	public void endPrefixMapping(String prefix) {		
	}
	
	
	/**
	 * Ignore.
	 */
	public void setDocumentLocator(Locator locator) {		
	}


	/**
	 * Ignore.
	 */
	public void startDocument() {		
	}

	public void endDocument() {
	}

	
	
	/* -----------------------------------------------------------------
	 * Simple No-Op LexicalHandler implementation
	 * ----------------------------------------------------------------- */

	
    public void comment(char[] buf, int start, int len) throws SAXException {
    }

    public void startCDATA(){
    }

    public void startEntity(String name){
    }

    public void startDTD(String name, String publicId, String systemdId){
    }

    public void endEntity(String name){    	
    }

    public void endCDATA(){    	
    }
    
    public void endDTD(){    	
    }
    
    
	protected ShallowContentDriver m_driver;
	protected ShallowContentHandler m_parent;
	protected boolean m_inUse;
}
