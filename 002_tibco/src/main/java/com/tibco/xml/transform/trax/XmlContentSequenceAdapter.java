/*
 * Wraps one content handler so it can be given to code that expects a sequence handler. Every
 * document, element, attribute, text, comment, processing-instruction, prefix-mapping and
 * skipped-entity call is forwarded unchanged, in the order received, to the handler fixed at
 * construction. The sequence-only calls fail instead of being translated, so the adapter suits
 * only producers that emit plain document content.
 */
package com.tibco.xml.transform.trax;

import com.tibco.xml.channel.infoset.XmlContentHandler;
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
 * This class adapts an {@link XmlContentHandler} to be used as a {@link XmlSequenceHandler}.
 * <p>
 * The methods {@link #startFragment()} and {@link #endFragment()} are simply ignored.
 */
class XmlContentSequenceAdapter implements XmlSequenceHandler {

	// -------------------------------------------------------------------------
	// Members

	private final XmlContentHandler contentHandler;

	// -------------------------------------------------------------------------
	// Construction

	public XmlContentSequenceAdapter(XmlContentHandler contentHandler) {
		// Stored without a null check; a null handler surfaces as a NullPointerException on the
		// first forwarded call, not here.
		this.contentHandler = contentHandler;
	}

	// -------------------------------------------------------------------------
	// XmlContentHandler interface

	public void setDocumentLocator(Locator locator) {
		contentHandler.setDocumentLocator(locator);
	}

	public void startDocument() throws SAXException {
		contentHandler.startDocument();
	}

	public void endDocument() throws SAXException {
		contentHandler.endDocument();
	}

	/**
	 * Fragment boundaries have no counterpart in the content handler, so content inside a fragment
	 * reaches it as if it were direct content.
	 */
	public void startFragment() throws SAXException {
	}

	public void endFragment() throws SAXException {
	}

	public void startElement(ExpandedName elemName, SmElement elemDecl, SmType type) throws SAXException {
		contentHandler.startElement(elemName, elemDecl, type);
	}

	public void endElement(ExpandedName elemName, SmElement elemDecl, SmType type) throws SAXException {
		contentHandler.endElement(elemName, elemDecl, type);
	}

	public void attribute(ExpandedName attrName, String value, SmAttribute attrDecl) throws SAXException {
		contentHandler.attribute(attrName, value, attrDecl);
	}

	public void attribute(ExpandedName attrName, XmlTypedValue value, SmAttribute attrDecl) throws SAXException {
		contentHandler.attribute(attrName, value, attrDecl);
	}

	public void text(String cdata, boolean cdataFlag) throws SAXException {
		contentHandler.text(cdata, cdataFlag);
	}

	public void text(XmlTypedValue cdata, boolean mixedText) throws SAXException {
		contentHandler.text(cdata, mixedText);
	}

	public void ignorableWhitespace(String cdata, boolean mixedText) throws SAXException {
		contentHandler.ignorableWhitespace(cdata, mixedText);
	}

	public void processingInstruction(String target, String data) throws SAXException {
		contentHandler.processingInstruction(target, data);
	}

	public void comment(String chars) throws SAXException {
		contentHandler.comment(chars);
	}

	public void prefixMapping(String prefix, String uri) throws SAXException {
		contentHandler.prefixMapping(prefix, uri);
	}
	
	public void skippedEntity(String pName) throws SAXException{
		contentHandler.skippedEntity(pName);
	}

	// unsupported sequence operations

    public void startSequence() throws SAXException { throw new RuntimeException(); }

	/**
	 * Each of these throws an unchecked RuntimeException with no message, so a producer sending
	 * sequence events gets a failure instead of silently lost content; none of them throws the
	 * declared SAXException.
	 */
	public void endSequence() throws SAXException { throw new RuntimeException(); }

    public void atom(XmlAtomicValue atomicValue) throws SAXException { throw new RuntimeException(); }

    public void element(ExpandedName elementName, SmElement elementDeclaration, SmType type, XmlTypedValue content, boolean mixedContent) throws SAXException { throw new RuntimeException(); }

    /**
     * Unlike prefixMapping, which is forwarded, namespace is rejected, so a producer must declare
     * namespaces through prefixMapping to use this adapter.
     */
    public void namespace(String prefix, String uri) throws SAXException { throw new RuntimeException(); }

}
