/*
 * Forwards every SAX-style content event, unchanged and in call order, to one replaceable
 * downstream handler. Until a handler is set, or after null is set, events go to the termination
 * singleton, so the filter can be used without a null check at any point.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.channel.infoset.XmlContentFilter;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.helpers.XmlContentTermination;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/***
 * A content filter that passes every event on to its content handler.
 *
 */
class DelegatingContentFilter implements XmlContentFilter {

	/**
	 * Never null: both the constructor and setXmlContentHandler substitute the termination
	 * singleton.
	 */
	private XmlContentHandler handler;

	/**
	 * Events sent before setXmlContentHandler is called go to the terminator rather than failing.
	 */
	public DelegatingContentFilter() {
		this.handler = XmlContentTermination.SINGLETON;
	}

    /**
     * No event is changed, dropped or reordered; each method makes exactly one call on the current
     * handler.
     */
    public void setDocumentLocator(Locator locator) {
		this.handler.setDocumentLocator(locator);
    }

    public void startDocument() throws SAXException {
		this.handler.startDocument();
    }

    public void endDocument() throws SAXException {
		this.handler.endDocument();
    }

    public void startElement(ExpandedName elementName, SmElement elementDecl, SmType typeDecl)
    	throws SAXException {
		this.handler.startElement(elementName, elementDecl, typeDecl);
    }

    public void endElement(ExpandedName elementName, SmElement elementDecl, SmType typeDecl)
    	throws SAXException {
		this.handler.endElement(elementName, elementDecl, typeDecl);
    }

    public void attribute(ExpandedName attrName, String attrValue, SmAttribute attrDecl)
    	throws SAXException {
		this.handler.attribute(attrName, attrValue, attrDecl);
    }

    public void attribute(ExpandedName attrName, XmlTypedValue attrValue, SmAttribute attrDecl)
    	throws SAXException {
		this.handler.attribute(attrName, attrValue, attrDecl);
    }

    public void text(String characters, boolean isCDATA)
    	throws SAXException {
		this.handler.text(characters, isCDATA);
    }

    public void text(XmlTypedValue characters, boolean isCDATA)
    	throws SAXException {
		this.handler.text(characters, isCDATA);
    }

    public void processingInstruction(String target, String data)
    	throws SAXException {
		this.handler.processingInstruction(target, data);
    }

    public void ignorableWhitespace(String characters, boolean isCDATA)
    	throws SAXException {
		this.handler.ignorableWhitespace(characters, isCDATA);
    }

    public void comment(String text) throws SAXException {
		this.handler.comment(text);
    }

    public void prefixMapping(String prefix, String uri) throws SAXException {
		this.handler.prefixMapping(prefix, uri);
    }

    public void skippedEntity(String name) throws SAXException {
		this.handler.skippedEntity(name);
    }

    /**
     * Set the content handler to which to pass events once processed.
     * A null handler makes the events be discarded.
     */
    public void setXmlContentHandler(XmlContentHandler h) {
		// Null is mapped to the terminator, so the forwarding methods need no null checks.
		if (h != null) {
	    	this.handler = h;
		} else {
	    	this.handler = XmlContentTermination.SINGLETON;
		}
    }

}
