/*
 * Adapts a stream of element, attribute, text, comment and processing-instruction events into
 * calls on an SXEContentHandler, turning each ExpandedName into a prefixed QName string through
 * its own namespace stack. The prefixMapping calls arrive before the startElement they belong to.
 * The first one pushes a new scope and sets namespaceScopeOpen, so startElement reuses that scope
 * instead of pushing another, then writes the prefixes declared in it as xmlns attributes.
 * endElement flushes the element and pops the scope, so every startElement must be matched by an
 * endElement. All output-configuration setters throw UnsupportedOperationException, and
 * startDocument clears the namespace stack so the instance can be reused for another document.
 */
package com.tibco.xml.serialization.helpers;

import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.MutableNamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.serialization.XmlContentSerializer;
import com.tibco.xml.util.SXEContentHandler;
import com.tibco.xml.xquery.helpers.BackgroundSerializationContext;

import java.util.Iterator;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * An {@link com.tibco.xml.serialization.XmlContentSerializer}
 * which delegates all {@link com.tibco.xml.serialization.XmlContentEventSerializer} methods to
 * an {@link com.tibco.xml.util.SXEContentHandler}
 *
 */
public class XmlContent2SXEContentHandler implements XmlContentSerializer {
	
	
	/**
	 *   The wrapped target
	 */
	SXEContentHandler target;
	
	 
	/**
	 *   The namespace context
	 */
	MutableNamespaceContext namespaceContext;
	
	
	/**
	 *  true if we need to pop a namespace context
	 */
	boolean namespaceScopeOpen;
	
	
	/**
	 * Constructor
	 * @param target - delegate
	 */
	public XmlContent2SXEContentHandler(SXEContentHandler target) {
		this.target = target;
		// Starts empty; prefixes become known only as prefixMapping adds them, and startDocument
		// clears them again.
		this.namespaceContext = new DefaultNamespaceContext();
	}
	
	
	/**
	 * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
	 */
	public void setDocumentLocator(Locator locator) {
	}


	/**
	 * @see org.xml.sax.ContentHandler#endDocument()
	 */
	public void endDocument() {
	}


	/**
	 * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
	 */
	public void skippedEntity(String name) {
	}
	
	
	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#setMethod(ExpandedName)
	 */
	public void setMethod(ExpandedName method) {
		// Output properties have no counterpart on the SXEContentHandler, so every such setter
		// throws through unsupported() instead of silently dropping the value.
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
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#setCDATASectionElements(ExpandedName[])
	 */
	public void setCDATASectionElements(ExpandedName[] cdataSectionElements) {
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
	
	public void setLegacyMode(boolean legacyMode) {
		unsupported();
	}
	
	/**
	 * Shared by all configuration setters; it never returns normally, so a caller learns at once
	 * that this serializer takes no output settings.
	 */
	private static void unsupported() {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#startDocument()
	 */
	public void startDocument() {
		// Reset so that a flag left set by an earlier stream cannot stop the next startElement
		// from pushing its own scope.
		this.namespaceScopeOpen = false;
		// Drops every scope from a previous document, so prefix lookups start from nothing.
		namespaceContext.clear();
	}

	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#startElement(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.schema.SmElement, com.tibco.xml.schema.SmType)
	 */
	public void startElement(ExpandedName elementName, SmElement decl, SmType type) throws SAXException {
		// If no prefixMapping came before this element, push an empty scope here so endElement
		// always has exactly one scope to pop. Otherwise take over the scope prefixMapping opened
		// and clear the flag so the next child pushes its own. Example: prefixMapping("a", uri)
		// followed by startElement pushes once, not twice.
		if (!namespaceScopeOpen){
			namespaceContext.pushNamespaceContext();
		} else {
			namespaceScopeOpen = false;
		}
		// The name is resolved only after the scope is set up, so a prefix declared for this very
		// element is available to getQName.
		target.writeElem(elementName.getQName(namespaceContext, XmlNodeKind.ELEMENT).toString(), -1);
		// Each prefix the context reports as local to the current scope is written as a namespace
		// declaration, after writeElem so it attaches to the element just opened.
		for (Iterator localPrefixes = namespaceContext.getLocalPrefixes(); localPrefixes.hasNext();) {
			try {
				String nsPrefix = (String) localPrefixes.next();
				String uri = namespaceContext.getNamespaceURIForPrefix(nsPrefix);
				String attrName = "xmlns";
				// The empty prefix stands for the default namespace and is written as plain xmlns;
				// any other prefix p becomes xmlns:p, e.g. prefix "ns" gives the attribute
				// xmlns:ns.
				if (nsPrefix.length() != 0){
					attrName = attrName + ":" + nsPrefix;
				}
				target.writeAttr(attrName, uri);
			} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
				// A listed prefix that then fails to resolve is wrapped, since SAXException is the
				// only checked exception startElement may throw.
				throw new SAXException(e);
			}
		}
	}

	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#endElement(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.schema.SmElement, com.tibco.xml.schema.SmType)
	 */
	public void endElement(ExpandedName elementName, SmElement decl, SmType type) {
		// The QName is computed before the pop, while this element's own declarations are still in
		// scope, so it matches the name written by startElement.
		target.flush(elementName.getQName(namespaceContext, XmlNodeKind.ELEMENT).toString());
		namespaceContext.popNamespaceContext();
		// Cleared so the next startElement pushes a fresh scope unless a new prefixMapping opens
		// one first.
		namespaceScopeOpen = false;		
	}

	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#attribute(com.tibco.xml.data.primitive.ExpandedName, String, com.tibco.xml.schema.SmAttribute)
	 */
	public void attribute(ExpandedName attributeName, String strval, SmAttribute decl) {
		target.writeAttr(attributeName.getQName(namespaceContext, XmlNodeKind.ATTRIBUTE).toString(), strval);
	}


	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#attribute(com.tibco.xml.data.primitive.ExpandedName, XmlTypedValue, com.tibco.xml.schema.SmAttribute)
	 */
	public void attribute(ExpandedName attributeName, XmlTypedValue typval, SmAttribute decl) throws SAXException {
		// The typed value is serialized with this object as its namespace context, so any prefixes
		// it needs are looked up in the current scope stack.
		target.writeAttr(attributeName.getQName(namespaceContext, XmlNodeKind.ATTRIBUTE).toString(), typval.getSerializedForm(this));
	}

	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#text(String, boolean)
	 */
	public void text(String strval, boolean disableOutputEscaping) {
		// The disableOutputEscaping flag is not passed on; writeText receives only the string.
		target.writeText(strval);
	}

	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#text(XmlTypedValue, boolean)
	 */
	public void text(XmlTypedValue typval, boolean disableOutputEscaping) throws SAXException {
		target.writeText(typval.getSerializedForm(this));
	}

	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#ignorableWhitespace(String, boolean)
	 */
	public void ignorableWhitespace(String strval, boolean disableOutputEscaping) {
	}

	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#processingInstruction(String, String)
	 */
	public void processingInstruction(String name, String strval) {
		target.writePI(name, strval);
	}

	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#comment(String)
	 */
	public void comment(String strval) {
		target.writeComment(strval);
	}

	/**
	 * @see com.tibco.xml.serialization.XmlContentEventSerializer#prefixMapping(String, String)
	 */
	public void prefixMapping(String prefix, String uri) {
		// Only the first mapping ahead of an element pushes a scope. Later mappings for the same
		// element are added to that scope, and startElement then takes it over.
		if (!namespaceScopeOpen){
			namespaceContext.pushNamespaceContext();
			namespaceScopeOpen = true;
		}
		namespaceContext.add(prefix, uri);
	}
	
	/**
	 * @see com.tibco.xml.schema.SmNSContext#getPrefixForNamespaceURI(String)
	 */
	public String getPrefixForNamespaceURI(String uri) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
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
		// Resolves through NoNamespace with this object's context, so the result follows the
		// current scope stack.
		return NoNamespace.getURI(prefix, namespaceContext);
	}
	
	/**
	 * @see com.tibco.xml.schema.SmNSContext#getDefaultNamespaceForElementAndTypeNames()
	 */
	public String getDefaultNamespaceForElementAndTypeNames() {
		// Defaults come from the shared BackgroundSerializationContext, not from any prefix
		// declarations this serializer has seen.
		return BackgroundSerializationContext.getInstance().getDefaultNamespaceForElementAndTypeNames();
	}
	
	/**
	 * @see com.tibco.xml.schema.SmNSContext#getDefaultNamespaceForFunctionNames()
	 */
	public String getDefaultNamespaceForFunctionNames() {
		return BackgroundSerializationContext.getInstance().getDefaultNamespaceForFunctionNames();
	}
}
