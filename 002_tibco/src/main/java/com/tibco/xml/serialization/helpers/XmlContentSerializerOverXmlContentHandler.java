/*
 * Forwards every content event unchanged to an XmlContentHandler while keeping a namespace stack
 * that mirrors the prefix declarations passing through, so the serializer itself can answer prefix
 * and URI lookups mid-stream. The first prefixMapping before an element opens a scope and sets
 * namespaceScopeOpen. startElement either reuses that scope or pushes an empty one, and endElement
 * pops it after forwarding, so start and end calls must pair up. All output-configuration setters
 * throw UnsupportedOperationException. An optional parent context is passed in at construction and
 * used as the base of the namespace stack.
 */
package com.tibco.xml.serialization.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.MutableNamespaceContext;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.serialization.XmlContentSerializer;
import com.tibco.xml.xquery.helpers.BackgroundSerializationContext;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * An {@link com.tibco.xml.serialization.XmlContentSerializer}
 * which delegates all {@link com.tibco.xml.serialization.XmlContentEventSerializer} methods to
 * an {@link com.tibco.xml.channel.infoset.XmlContentHandler}
 *
 */
public class XmlContentSerializerOverXmlContentHandler implements XmlContentSerializer {
	
	/**
	 * The wrapped target
	 */
	XmlContentHandler delegate;
	
	
	/**
	 * The namespace context
	 */
	MutableNamespaceContext namespaceContext;
	
	
	/**
	 * true if we need to pop a namespace context
	 */
	boolean namespaceScopeOpen;	
	
	/**
	 * Constructor.
	 * @param delegate the content handler to delegate to
	 */
	public XmlContentSerializerOverXmlContentHandler(XmlContentHandler delegate, NamespaceContext parentContext) {
		this.delegate = delegate;
		// A null parentContext is allowed and gives a fresh empty context; otherwise the context
		// is constructed from parentContext.
		this.namespaceContext = parentContext == null ? new DefaultNamespaceContext() : new DefaultNamespaceContext(parentContext);
	}
	
	
	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#setMethod(ExpandedName)
	 */
	public void setMethod(ExpandedName method) {
		// Output settings have no counterpart on XmlContentHandler, so each of these setters
		// throws via unsupported().
		unsupported();
	}


	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#setVersion(String)
	 */
	public void setVersion(String version) {
		unsupported();
	}

	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#setEncoding(String)
	 */
	public void setEncoding(String encoding) {
		unsupported();
	}

	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#setOmitXmlDeclaration(Boolean)
	 */
	public void setOmitXmlDeclaration(Boolean omitXmlDeclaration) {
		unsupported();
	}

	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#setStandalone(Boolean)
	 */
	public void setStandalone(Boolean standalone) {
		unsupported();
	}

	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#setCDATASectionElements(ExpandedName[])
	 */
	public void setCDATASectionElements(ExpandedName[] cdataSectionElements) {
		unsupported();
	}

	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#setDoctypeSystem(String)
	 */
	public void setDoctypeSystem(String systemId) {
		unsupported();
	}

	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#setDoctypePublic(String)
	 */
	public void setDoctypePublic(String publicId) {
		unsupported();
	}

	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#setIndent(Boolean)
	 */
	public void setIndent(Boolean indent) {
		unsupported();
	}

	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#setIndentChars(String)
	 */
	public void setIndentChars(String indentChars) {
		unsupported();
	}

	public void setMediaType(String mediaType) {
		unsupported();
	}
	
	public void setEscapeUriAttributes(Boolean escapeUriAttributes) {
		unsupported();
	}
	
	public void setLegacyMode(boolean legacyMode){
		unsupported();
	}
	
	/**
	 * Common thrower for all configuration setters; it never returns normally.
	 */
	private static void unsupported() {
		throw new UnsupportedOperationException();
	}
	

	/**
	 * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
	 */
	public void setDocumentLocator(Locator locator) {
		// Document-level calls pass straight through and do not touch the namespace stack.
		delegate.setDocumentLocator(locator);
	}


	/**
	 * @see org.xml.sax.ContentHandler#endDocument()
	 */
	public void endDocument() throws SAXException {
		delegate.endDocument();
	}


	/**
	 * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
	 */
	public void skippedEntity(String name) throws SAXException {
		delegate.skippedEntity(name);
	}

	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#startDocument()
	 */
	public void startDocument() throws SAXException {
		// Only the scope flag is reset; the namespace stack, including whatever came from
		// parentContext, is left as it is.
		this.namespaceScopeOpen = false;
		delegate.startDocument();
	}

	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#startElement(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.schema.SmElement, com.tibco.xml.schema.SmType)
	 */
	public void startElement(ExpandedName elementName, SmElement decl, SmType type) throws SAXException {
		// Push an empty scope unless prefixMapping already opened one for this element, in which
		// case take that one over. Either way exactly one scope belongs to this element, for
		// endElement to pop.
		if (!namespaceScopeOpen){
			namespaceContext.pushNamespaceContext();
		} else {
			namespaceScopeOpen = false;			
		}
		// The delegate gets the ExpandedName itself, so no QName text is built here, unlike the
		// SXE adapter.
		delegate.startElement(elementName, decl, type);
	}

	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#endElement(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.schema.SmElement, com.tibco.xml.schema.SmType)
	 */
	public void endElement(ExpandedName elementName, SmElement decl, SmType type) throws SAXException {
		// Forwarded before the pop, so this element's declarations are still visible to lookups
		// made while the delegate handles the end event.
		delegate.endElement(elementName,decl, type);
		namespaceContext.popNamespaceContext();
		// Cleared so the next sibling pushes its own scope unless a new prefixMapping opens one.
		namespaceScopeOpen = false;
	}
	
	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#attribute(com.tibco.xml.data.primitive.ExpandedName, String, com.tibco.xml.schema.SmAttribute)
	 */
	public void attribute(ExpandedName attributeName, String strval, SmAttribute decl) throws SAXException {
		// Attribute, text, whitespace, processing-instruction and comment events are forwarded
		// with all their arguments, including decl and disableOutputEscaping, and leave the
		// namespace state unchanged.
		delegate.attribute(attributeName, strval, decl);
	}


	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#attribute(com.tibco.xml.data.primitive.ExpandedName, XmlTypedValue, com.tibco.xml.schema.SmAttribute)
	 */
	public void attribute(ExpandedName attributeName, XmlTypedValue typval, SmAttribute decl) throws SAXException {
		delegate.attribute(attributeName, typval, decl);
	}

	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#text(String, boolean)
	 */
	public void text(String strval, boolean disableOutputEscaping) throws SAXException {
		delegate.text(strval, disableOutputEscaping);
	}

	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#text(XmlTypedValue, boolean)
	 */
	public void text(XmlTypedValue typval, boolean disableOutputEscaping) throws SAXException {
		delegate.text(typval, disableOutputEscaping);
		
	}

	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#ignorableWhitespace(String, boolean)
	 */
	public void ignorableWhitespace(String strval, boolean disableOutputEscaping) throws SAXException {
		delegate.ignorableWhitespace(strval, disableOutputEscaping);
	}

	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#processingInstruction(String, String)
	 */
	public void processingInstruction(String target, String data) throws SAXException {
		delegate.processingInstruction(target, data);
	}

	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#comment(String)
	 */
	public void comment(String strval) throws SAXException {
		delegate.comment(strval);
	}

	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#prefixMapping(String, String)
	 */
	public void prefixMapping(String prefix, String uri) throws SAXException {
		// The first mapping ahead of an element opens its scope, and the mappings after it share
		// that scope until startElement takes it over.
		if (!namespaceScopeOpen){
			namespaceContext.pushNamespaceContext();
			namespaceScopeOpen = true;
		}
		// Recorded locally before forwarding, so getNamespaceURIForPrefix already answers for this
		// prefix while the delegate handles the event.
		namespaceContext.add(prefix, uri);
		delegate.prefixMapping(prefix, uri);
	}
	
	/**
	 * @see com.tibco.xml.schema.SmNSContext#getPrefixForNamespaceURI(String)
	 */
	public String getPrefixForNamespaceURI(String uri) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		// Lookups consult the mirrored stack, never the delegate.
		return namespaceContext.getPrefixForNamespaceURI(uri);
	}

	/**
	 * @see com.tibco.xml.schema.SmNSContext#getNamespaceURIForPrefix(String)
	 */
	public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		return namespaceContext.getNamespaceURIForPrefix(prefix);
	}

	/**
	 * @see com.tibco.xml.schema.SmNSContext#getURI(String)
	 */
	public String getURI(String prefix) {
		return NoNamespace.getURI(prefix, namespaceContext);
	}
	
	/**
	 * @see com.tibco.xml.schema.SmNSContext#getDefaultNamespaceForElementAndTypeNames()
	 */
	public String getDefaultNamespaceForElementAndTypeNames() {
		// Defaults come from the shared BackgroundSerializationContext rather than from
		// declarations in the stream.
		return BackgroundSerializationContext.getInstance().getDefaultNamespaceForElementAndTypeNames();
	}
	
	/**
	 * @see com.tibco.xml.schema.SmNSContext#getDefaultNamespaceForFunctionNames()
	 */
	public String getDefaultNamespaceForFunctionNames() {
		return BackgroundSerializationContext.getInstance().getDefaultNamespaceForFunctionNames();
	}
}
