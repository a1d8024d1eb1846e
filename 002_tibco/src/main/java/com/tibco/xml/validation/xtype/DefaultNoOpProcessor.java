/*
 * Passes every XML sequence and document event straight through to a downstream
 * XmlSequenceHandler, unchanged and without checking it against the schema declarations and types
 * it receives. The handler must be set with setXmlSequenceHandler before any event arrives,
 * because each forwarding method calls it directly and a null handler makes that call throw
 * NullPointerException. A listener given to setListener is not stored, so nothing is ever reported
 * to one.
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
	 * Receiver of all forwarded events; null until setXmlSequenceHandler runs, and replaceable
	 * between events, after which later calls go to the new handler.
	 */
	private XmlSequenceHandler sequenceHandler;
	
	public DefaultNoOpProcessor() {
		super();
	}

	/**
	 * The listener is discarded; no method here reports anything to a listener, so none needs to
	 * be kept.
	 */
	public void setListener(VmListener listener) {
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
	 * Name, declaration, type, typed value and content flag are forwarded exactly as given, so the
	 * downstream handler sees whatever the caller supplied.
	 */
	public void element(ExpandedName name, SmElement elementDeclaration, SmType type, XmlTypedValue value, boolean hasContent)
			throws SAXException {
		sequenceHandler.element(name, elementDeclaration, type, value, hasContent);
	}

	public void namespace(String prefix, String uri) throws SAXException {
		sequenceHandler.namespace(prefix, uri);
	}

	/**
	 * The caller's locator is handed downstream, so the handler can ask it for positions in the
	 * source document.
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

	public void startElement(ExpandedName name, SmElement elementDeclaration, SmType type)
			throws SAXException {
		sequenceHandler.startElement(name, elementDeclaration, type);
	}

	public void endElement(ExpandedName name, SmElement elementDeclaration, SmType type) throws SAXException {
		sequenceHandler.endElement(name, elementDeclaration, type);
	}

	public void attribute(ExpandedName name, String value, SmAttribute attributeDeclaration)
			throws SAXException {
		sequenceHandler.attribute(name, value, attributeDeclaration);
	}

	/**
	 * The string and typed attribute overloads each reach the matching overload on the handler, so
	 * a typed value keeps its type.
	 */
	public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute attributeDeclaration)
			throws SAXException {
		sequenceHandler.attribute(name, value, attributeDeclaration);
	}

	public void text(String text, boolean preWhitespace) throws SAXException {
		sequenceHandler.text(text, preWhitespace);
	}

	/**
	 * As with attributes, typed text goes to the typed overload and plain text to the string one.
	 */
	public void text(XmlTypedValue typedValue, boolean preWhitespace) throws SAXException {
		sequenceHandler.text(typedValue, preWhitespace);
	}

	public void ignorableWhitespace(String whitespace, boolean preWhitespace) throws SAXException {
		sequenceHandler.ignorableWhitespace(whitespace, preWhitespace);
	}

	public void processingInstruction(String target, String data)
			throws SAXException {
		sequenceHandler.processingInstruction(target, data);
	}

	public void comment(String comment) throws SAXException {
		sequenceHandler.comment(comment);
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
	 * Call before the first event; passing null makes every later event fail.
	 */
	public void setXmlSequenceHandler(XmlSequenceHandler sequenceHandler) {
		this.sequenceHandler = sequenceHandler;
	}

}
