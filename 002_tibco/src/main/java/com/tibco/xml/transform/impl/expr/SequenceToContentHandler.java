/*
 * Adapts an XmlSequenceHandler to an XmlContentHandler. It passes on only the document locator,
 * document start and end, text and atoms, and drops sequence, fragment, element, attribute,
 * namespace, comment, processing-instruction, whitespace and skipped-entity events. Text that
 * arrives between element events is still passed on, so a sequence comes out as its character
 * content with its markup removed. Typed values that support a legacy form are first turned into a
 * string and then go through the String text path.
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
 * Forwards document and text events of a sequence to a content handler;
 * all other events are ignored.
 */
class SequenceToContentHandler implements XmlSequenceHandler {
	/**
	 * Receives every forwarded event and is set once, by the constructor.
	 */
	private XmlContentHandler contentHandler;

	private static final boolean ENABLED = true;
	public SequenceToContentHandler(XmlContentHandler contentHandler) {
		this.contentHandler = contentHandler;
	}

	public void setDocumentLocator(Locator locator) {
		contentHandler.setDocumentLocator(locator);
	}

	public void startSequence() throws SAXException {
		// ignore
	}

	public void endSequence() throws SAXException {
		// ignore
	}

	public void startFragment() throws SAXException {
		// ignore
	}

	public void endFragment() throws SAXException {
		// ignore
	}

	public void startDocument() throws SAXException {
		contentHandler.startDocument();
	}

	public void endDocument() throws SAXException {
		contentHandler.endDocument();
	}

	public void prefixMapping(String prefix, String uri) throws SAXException {
		// ignore
	}

	/**
	 * Element boundaries are dropped, but the text events between them still reach the content
	 * handler.
	 */
	public void startElement(ExpandedName ename, SmElement decl, SmType type) throws SAXException {
		// ignore
	}

	public void endElement(ExpandedName ename, SmElement decl, SmType type) throws SAXException {
		// ignore
	}

	public void attribute(ExpandedName ename, String value, SmAttribute decl) throws SAXException {
		// ignore
	}

	public void attribute(ExpandedName ename, XmlTypedValue value, SmAttribute decl) throws SAXException {
		// ignore
	}

	public void namespace(String prefix, String nsUri) throws SAXException {
		// ignore
	}

	/**
	 * Characters pass through unchanged, along with the caller's escaping flag.
	 */
	public void text(String chars, boolean disableOutputEscaping) throws SAXException {
		contentHandler.text(chars, disableOutputEscaping);
	}

	public void text(XmlTypedValue typedValue, boolean warn) throws SAXException {
		if (typedValue instanceof XmlTypedValue2) {
			XmlTypedValue2 tv2 = (XmlTypedValue2) typedValue;
			// The legacy serialized form is taken with the shared background serialization
			// context, and the flag is passed on as the String overload's second argument.
			text(tv2.getLegacySerializedForm(BackgroundSerializationContext.getInstance()), warn);
		} else {
			contentHandler.text(typedValue, warn);
		}
	}

	public void atom(XmlAtomicValue atom) throws SAXException {
		// An atom is passed on as typed text, with the flag false.
		contentHandler.text(atom, false);
	}

	public void element(ExpandedName ename, SmElement decl, SmType type, XmlTypedValue tvalue, boolean nil) throws SAXException {
		// ignore
	}

	/**
	 * Ignorable whitespace is dropped, unlike text, so it never reaches the content handler.
	 */
	public void ignorableWhitespace(String ws, boolean disableOutputEscaping) throws SAXException {
		// ignore
	}

	public void processingInstruction(String pitarget, String pidata) throws SAXException {
		// ignore
	}

	public void comment(String commentchars) throws SAXException {
		// ignore
	}

	public void skippedEntity(String name) throws SAXException {
		// ignore
	}


}
