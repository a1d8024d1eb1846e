/*
 * Implements every XmlSequenceHandler callback with an empty body, so events sent to it are
 * discarded and no callback throws. Because the constructor is private, the shared INSTANCE is the
 * only object this class creates. TracingSequenceHandler uses it as its downstream default.
 */
package com.tibco.xml.channel.sequence.handlers;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * A no-op XmlSequenceHandler.
 */
public class NoOpSequenceHandler implements XmlSequenceHandler {
	
	/**
	 * Shared singleton; since no method keeps state, one object can serve any number of chains at
	 * the same time.
	 */
	public final static XmlSequenceHandler INSTANCE = new NoOpSequenceHandler();
	
	/**
	 * Returns the same INSTANCE on every call, exactly as reading the field would.
	 */
	public static XmlSequenceHandler getInstance() {
		return INSTANCE;
	}
	
    public void setDocumentLocator(Locator locator) {
    }

    public void startSequence() {
    }

    public void endSequence() {
    }

    public void startFragment() throws SAXException {
    }

    public void endFragment() throws SAXException {
    }

    public void startDocument() {
    }

    public void endDocument() {
    }

    public void startElement(ExpandedName elementName, SmElement elementDecl, SmType typeDecl) {
    }

    public void attribute(ExpandedName attributeName, XmlTypedValue value, SmAttribute attribute)
    		throws SAXException {
    }

    public void attribute(ExpandedName attributeName, String value, SmAttribute attribute)
    		throws SAXException {
    }

    public void namespace(String prefix, String namespace) throws SAXException {
    }

    public void text(String text, boolean cdata) throws SAXException {
    }

    public void text(XmlTypedValue value, boolean cdata) throws SAXException {
    }

    public void ignorableWhitespace(String ignorableWhitespace, boolean cdata)
    		throws SAXException {
    }

    public void endElement(ExpandedName elementName, SmElement elementDecl, SmType typeDecl) {
    }

    public void element(ExpandedName elementName, SmElement elementDecl, SmType typeDecl, XmlTypedValue value, boolean empty)
			throws SAXException {
    }

    public void processingInstruction(String target, String data) {
    }

    public void comment(String comment) throws SAXException {
    }

    public void atom(XmlAtomicValue value) throws SAXException {
    }

    public void prefixMapping(String prefix, String namespace) {
    }

    public void skippedEntity(String name) throws SAXException {
    }

    /**
     * Private so that the only instance comes from INSTANCE.
     */
    private NoOpSequenceHandler() {
    }
}
