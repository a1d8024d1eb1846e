/*
 * Passes every XML content event, unchanged and in the order received, to one downstream handler
 * that can be swapped at any time with setXmlContentHandler. No event is altered, dropped or
 * buffered. The delegate field is never null: the constructor installs
 * XmlContentTermination.SINGLETON, and so does the setter when given null. Events sent before a
 * real handler is set therefore go there instead of causing a NullPointerException.
 */
package com.tibco.xml.transform.expr;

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

/**
 * Content filter that forwards all events to its handler.
 */
class DelegatingContentFilter implements XmlContentFilter {

	/** The delegate. */
	private XmlContentHandler delegate;
	
	/**
	 * Sole constructor.
	 */
	public DelegatingContentFilter() {
		/* Initialise the delegate with null object. */
		delegate = XmlContentTermination.SINGLETON;
	}
	
	/** @see XmlContentHandler#setDocumentLocator(Locator) */
	public void setDocumentLocator(Locator loc) {
		// The locator goes to whichever handler is current, so a handler set later does not
		// receive it unless it is sent again.
		delegate.setDocumentLocator(loc);
	}
	
	/** @see XmlContentHandler#startDocument() */
	public void startDocument() throws SAXException {
		delegate.startDocument();
	}
	
	/** @see XmlContentHandler#endDocument() */
	public void endDocument() throws SAXException {
		delegate.endDocument();
	}
	
	/**
	 * Element events carry the expanded name plus the optional schema element and type straight
	 * through; pairing start with end is left to the caller.
	 */
	public void startElement(ExpandedName name,
                             SmElement element,
                             SmType elementType) throws SAXException {
		delegate.startElement(name, element, elementType);
	}
	
	public void endElement(ExpandedName name,
                           SmElement element,
                           SmType elementType) throws SAXException {
		delegate.endElement(name, element, elementType);
	}
	
	public void attribute(ExpandedName name,
                          String value,
                          SmAttribute attribute) throws SAXException {
		delegate.attribute(name, value, attribute);
	}
	
	/**
	 * The typed-value overload is forwarded as the typed overload, not converted to a string
	 * first.
	 */
	public void attribute(ExpandedName name,
                          XmlTypedValue value,
                          SmAttribute attribute) throws SAXException {
		delegate.attribute(name, value, attribute);
	}
	
	/** @see XmlContentHandler#text(String, boolean) */
	public void text(String text, boolean cdata) throws SAXException {
		delegate.text(text, cdata);
	}
	
	/** @see XmlContentHandler#text(com.tibco.xml.data.primitive.XmlTypedValue, boolean) */
	public void text(XmlTypedValue value, boolean cdata) throws SAXException {
		delegate.text(value, cdata);
	}

	public void processingInstruction(String target,
		String data) throws SAXException {
		delegate.processingInstruction(target, data);
	}

	/** @see XmlContentHandler#ignorableWhitespace(String, boolean) */
	public void ignorableWhitespace(String ws, boolean cdata) throws SAXException {
		delegate.ignorableWhitespace(ws, cdata);
	}

	public void comment(String comment) 
	throws SAXException {
		delegate.comment(comment);
	}

	public void prefixMapping(String prefix, String uri) throws SAXException {
		delegate.prefixMapping(prefix, uri);
	}

	/** @see XmlContentHandler#skippedEntity(String) */
	public void skippedEntity(String name) throws SAXException {
		delegate.skippedEntity(name);
	}

	/** @see XmlContentFilter#setXmlContentHandler(XmlContentHandler) */
	public void setXmlContentHandler(XmlContentHandler handler) {
		/* When set to null install the null XmlContentHandler object. */
		if(handler != null) {
			// Replacing the delegate mid-stream sends later events to the new handler while
			// earlier ones stay with the old one.
			delegate = handler;
		} else {
			// Falling back to the terminator keeps every forwarding method free of null checks.
			delegate = XmlContentTermination.SINGLETON;
		}
	}
	
}
