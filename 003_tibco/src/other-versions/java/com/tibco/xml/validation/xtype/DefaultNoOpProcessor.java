/*
 * A validation processor that performs no checks. Each sequence, document and node event is
 * forwarded unchanged to the XmlSequenceHandler set through setXmlSequenceHandler, and a listener
 * given to setListener is ignored. The handler must be set before any event or setDocumentLocator
 * call, because every forwarding method dereferences it directly and would throw
 * NullPointerException otherwise.
 */
package com.tibco.xml.validation.xtype;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.validation.VmListener;
import com.tibco.xml.validation.VmProcessor;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class DefaultNoOpProcessor implements VmProcessor {

	/**
	 * The only downstream target for all forwarded events; it stays null until
	 * setXmlSequenceHandler is called.
	 */
	private XmlSequenceHandler sequenceHandler;
	
	/**
	 * The listener is discarded, so no validation remarks are ever reported through it.
	 */
	public void setListener(VmListener listener) {
		// DO NOTHING
	}
	
	public void startSequence() throws SAXException {
		sequenceHandler.startSequence();
	}

	public void endSequence() throws SAXException {
		sequenceHandler.endSequence();
	}

	public void atom(XmlAtomicValue atom) throws SAXException {
		sequenceHandler.atom(atom);
	}

	/**
	 * Passes the schema element, type and typed value through as given, with no check that they
	 * agree with the name.
	 */
	public void element(ExpandedName qname, SmElement element, SmType type, XmlTypedValue typedValue, boolean streaming) throws SAXException {
		sequenceHandler.element(qname, element, type, typedValue, streaming);
	}

	public void namespace(String prefix, String uri) throws SAXException {
		sequenceHandler.namespace(prefix, uri);
	}

	/**
	 * Unlike the listener, the locator is not kept here but handed to the handler at once, so a
	 * missing handler makes this call fail too.
	 */
	public void setDocumentLocator(Locator locator) {
		sequenceHandler.setDocumentLocator(locator);
	}

	public void startDocument() throws SAXException {
		sequenceHandler.startDocument();
	}

	public void endDocument() throws SAXException {
		sequenceHandler.endDocument();
	}

	public void startElement(ExpandedName qname, SmElement element, SmType type) throws SAXException {
		sequenceHandler.startElement(qname, element, type);
	}

	public void endElement(ExpandedName qname, SmElement element, SmType type) throws SAXException {
		sequenceHandler.endElement(qname, element, type);
	}

	/**
	 * The string and typed-value attribute overloads each forward to the matching handler
	 * overload.
	 */
	public void attribute(ExpandedName qname, String content, SmAttribute attribute) throws SAXException {
		sequenceHandler.attribute(qname, content, attribute);
	}

	public void attribute(ExpandedName qname, XmlTypedValue typedValue, SmAttribute attribute) throws SAXException {
		sequenceHandler.attribute(qname, typedValue, attribute);
	}

	public void text(String content, boolean streaming) throws SAXException {
		sequenceHandler.text(content, streaming);
	}

	public void text(XmlTypedValue typedValue, boolean streaming) throws SAXException {
		sequenceHandler.text(typedValue, streaming);
	}

	public void ignorableWhitespace(String content, boolean streaming) throws SAXException {
		sequenceHandler.ignorableWhitespace(content, streaming);
	}

	public void processingInstruction(String target, String data) throws SAXException {
		sequenceHandler.processingInstruction(target, data);
	}

	public void comment(String content) throws SAXException {
		sequenceHandler.comment(content);
	}

	public void prefixMapping(String prefix, String uri) throws SAXException {
		sequenceHandler.prefixMapping(prefix, uri);
	}

	public void skippedEntity(String name) throws SAXException {
		sequenceHandler.skippedEntity(name);
	}

	public void startFragment() throws SAXException {
		sequenceHandler.startFragment();
	}

	public void endFragment() throws SAXException {
		sequenceHandler.endFragment();
	}

	/**
	 * May be called again to send later events to another handler; events already forwarded are
	 * not replayed.
	 */
	public void setXmlSequenceHandler(XmlSequenceHandler xmlSequenceHandler) {
		this.sequenceHandler = xmlSequenceHandler;
	}

}
