/*
 * Adapts a sequence stream to a content handler by keeping only its text. Document start and end,
 * the locator and text events are forwarded. Element tags, attributes, namespaces, comments,
 * processing instructions, ignorable whitespace and skipped entities are dropped. Simple elements
 * contribute their value as text. Typed values that implement XmlTypedValue2 are turned into their
 * legacy serialized string before being sent.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlTypedValue2;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.xquery.helpers.BackgroundSerializationContext;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Sequence handler that only sends document start/end and text events to a content handler.
 */
class PassThroughSequenceHandler
		implements XmlSequenceHandler {

    private XmlContentHandler handler;
    /**
     * Always true, so text always applies the XmlTypedValue2 conversion.
     */
    private static final boolean ENABLED = true;

    public PassThroughSequenceHandler(XmlContentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void setDocumentLocator(Locator locator) {
    	handler.setDocumentLocator(locator);
    }

	@Override
	public void startSequence() throws SAXException {}
	@Override
	public void endSequence() throws SAXException {}
	@Override
	public void startFragment() throws SAXException {}
	@Override
	public void endFragment() throws SAXException {}

    @Override
    public void startDocument() throws SAXException {
        handler.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        handler.endDocument();
    }

    /**
     * Structural events are accepted and discarded, so only text reaches the handler.
     */
    @Override
    public void prefixMapping(String prefix, String namespaceURI) throws SAXException {}
    @Override
    public void startElement(ExpandedName eName, SmElement elementDecl, SmType type) throws SAXException {}
    @Override
    public void endElement(ExpandedName eName, SmElement elementDecl, SmType type) throws SAXException {}
    @Override
    public void attribute(ExpandedName aName, String aValue, SmAttribute attDecl) throws SAXException {}
	@Override
	public void attribute(ExpandedName qName, XmlTypedValue value, SmAttribute attDecl) throws SAXException {}
	@Override
	public void namespace(String prefix, String namespaceURI)
			throws SAXException {
	}

    @Override
    public void text(String pcdata, boolean isCData) throws SAXException {
        handler.text(pcdata, isCData);
    }
    
    @Override
    public void text(XmlTypedValue value, boolean isCData) throws SAXException {
        // Values with a legacy serialized form are sent through the string overload, so the
        // handler receives that string instead of the typed value. Other values pass through
        // unchanged.
        if (ENABLED && value instanceof XmlTypedValue2) {
            text(((XmlTypedValue2) value).getLegacySerializedForm(BackgroundSerializationContext.getInstance()), isCData);
        } else {
            handler.text(value, isCData);
        }
    }

    public void atom(XmlAtomicValue value) throws SAXException {
        // Atomic values go straight to the handler, without the legacy string conversion that text
        // applies.
        handler.text(value, false);
    }
    
	/**
	 * A simple element's tags are dropped, but its value is passed on as text.
	 */
	public void element(ExpandedName qName, SmElement elementDecl, SmType type, XmlTypedValue value, boolean isCData) throws SAXException {
		// Routed through text, so an XmlTypedValue2 value is serialized to its legacy string.
		text(value, isCData);
	}
    @Override
    public void ignorableWhitespace(String cdata, boolean isCData) throws SAXException {}
    @Override
    public void processingInstruction(String target, String pi) throws SAXException {}
	@Override
	public void comment(String content) throws SAXException {}
	@Override
	public void skippedEntity(String name) throws SAXException {}
}
