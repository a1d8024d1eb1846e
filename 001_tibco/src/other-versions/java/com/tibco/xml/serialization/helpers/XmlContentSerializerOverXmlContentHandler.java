/*
 * Wraps an XmlContentHandler so it can be used as an XmlContentSerializer: every content event is
 * passed on unchanged, and prefix mappings are also recorded in a namespace context owned by this
 * object. That context answers the prefix and URI lookups, so callers resolve names against the
 * declarations that have been forwarded. Mappings announced before a startElement share one pushed
 * scope that the element takes over, and endElement pops it after the wrapped handler has seen the
 * end tag. Output configuration setters are refused with UnsupportedOperationException.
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
import com.tibco.xml.xquery.helpers.DefaultSerializationContext;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * An XmlContentSerializer that wraps another XmlContentHandler.
 * 
 */
public class XmlContentSerializerOverXmlContentHandler implements XmlContentSerializer {
	
	XmlContentHandler contentHandler;
	
	/**
	 * Used for the namespace related methods, prefix mapping, getting prefix and URI for namespace and prefix
	 */
	MutableNamespaceContext namespaceContext;
	/**
	 * True between the first prefixMapping for an upcoming element and that element's
	 * startElement, which means the element's scope is already pushed.
	 */
	boolean scopeOpened;

	/**
	 * This wrapper takes no output configuration; each setter fails through unsupportedConfig.
	 */
	public void setMethod(ExpandedName method) {unsupportedConfig();}
	public void setVersion(String version) {unsupportedConfig();}
	public void setEncoding(String name) {unsupportedConfig();}
	public void setOmitXmlDeclaration(Boolean omit) {unsupportedConfig();}
	public void setStandalone(Boolean standalone) {unsupportedConfig();}
	public void setDoctypeSystem(String type) {unsupportedConfig();}
	public void setDoctypePublic(String type) {unsupportedConfig();}
	public void setCDATASectionElements(ExpandedName[] names) {unsupportedConfig();}
	public void setIndent(Boolean indent) {unsupportedConfig();}
	public void setIndentChars(String chars) {unsupportedConfig();}
	public void setMediaType(String type) {unsupportedConfig();}
	public void setEscapeUriAttributes(Boolean escape) {unsupportedConfig();}
	public void setLegacyMode(boolean escape) {unsupportedConfig();}
	
	private static void unsupportedConfig() {
		throw new UnsupportedOperationException();
	}
	
	public void setDocumentLocator(Locator locator) {
		contentHandler.setDocumentLocator(locator);
	}

	public void endDocument() throws SAXException {
		contentHandler.endDocument();
	}

	public void skippedEntity(String name) throws SAXException {
		contentHandler.skippedEntity(name);
	}

	/**
	 * Only the pending-scope flag is reset; the namespace context is not cleared, so it still
	 * holds whatever it was built with.
	 */
	public void startDocument() throws SAXException {
		scopeOpened = false;
		contentHandler.startDocument();
	}

	/**
	 * Reuses the scope opened by prefixMapping when there is one, otherwise pushes a new one, so
	 * each element has exactly one scope for endElement to pop.
	 */
	public void startElement(ExpandedName name, SmElement elemDecl,	SmType declType) throws SAXException {
		if(!scopeOpened){
			namespaceContext.pushNamespaceContext();
		}else{
			scopeOpened = false;
		}
		contentHandler.startElement(name, elemDecl, declType);
	}

	public void endElement(ExpandedName name, SmElement elemDecl, SmType declType) throws SAXException {
		// Forwarding comes before the pop, which keeps the element's declarations in scope until
		// the end tag has been delivered.
		contentHandler.endElement(name, elemDecl, declType);
		namespaceContext.popNamespaceContext();
		scopeOpened = false;
	}

	public void attribute(ExpandedName name, String value, SmAttribute attrDecl) throws SAXException {
		contentHandler.attribute(name, value, attrDecl);
	}

	public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute attrDecl) throws SAXException {
		contentHandler.attribute(name, value, attrDecl);
	}

	public void text(String value, boolean elementInMixedContent) throws SAXException {
		contentHandler.text(value, elementInMixedContent);
	}

	public void text(XmlTypedValue value, boolean elementInMixedContent) throws SAXException {
		contentHandler.text(value, elementInMixedContent);
	}

	public void ignorableWhitespace(String value, boolean elementInMixedContent) throws SAXException {
		contentHandler.ignorableWhitespace(value, elementInMixedContent);
	}

	public void processingInstruction(String target, String data) throws SAXException {
		contentHandler.processingInstruction(target, data);
	}

	public void comment(String value) throws SAXException {
		contentHandler.comment(value);
	}

	public void prefixMapping(String prefix, String namespaceUri) throws SAXException {
		// The first mapping ahead of an element pushes the scope that element will use; later
		// mappings, such as a second prefix for the same element, are added to it.
		if(!scopeOpened){
			namespaceContext.pushNamespaceContext();
			scopeOpened = true;
		}
		// The mapping is recorded before it is forwarded, so getPrefixForNamespaceURI and
		// getNamespaceURIForPrefix already see it when the wrapped handler receives the event.
		namespaceContext.add(prefix, namespaceUri);
		contentHandler.prefixMapping(prefix, namespaceUri);
	}

	public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		return namespaceContext.getPrefixForNamespaceURI(namespaceURI);
	}

	public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		return namespaceContext.getNamespaceURIForPrefix(prefix);
	}
	/**
	 * @param prefix
	 * @return the URI associated with the given prefix.
	 */
	public String getURI(String prefix) {
		return NoNamespace.getURI(prefix, namespaceContext);
	}

	public String getDefaultNamespaceForElementAndTypeNames() {
		return DefaultSerializationContext.getInstance().getDefaultNamespaceForElementAndTypeNames();
	}
	public String getDefaultNamespaceForFunctionNames() {
		return DefaultSerializationContext.getInstance().getDefaultNamespaceForFunctionNames();
	}

	/**
	 * A null context starts the serializer with a new empty DefaultNamespaceContext; otherwise a
	 * DefaultNamespaceContext is built from the one supplied. The handler is stored as given and
	 * must be non-null before any event is forwarded.
	 */
	public XmlContentSerializerOverXmlContentHandler(XmlContentHandler contentHandler, NamespaceContext namespaceContext) {
		this.contentHandler = contentHandler;
		this.namespaceContext = namespaceContext == null ? new DefaultNamespaceContext() : new DefaultNamespaceContext(namespaceContext);
	}
}
