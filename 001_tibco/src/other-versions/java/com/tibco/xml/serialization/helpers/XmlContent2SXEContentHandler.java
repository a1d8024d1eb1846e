/*
 * Turns a stream of XML content events into calls on an SXEContentHandler, writing element names,
 * attributes, text, comments and processing instructions through it. A mutable namespace context
 * tracks prefix declarations. prefixMapping calls that come before a startElement are gathered
 * into the context that element then uses, and they are written out as xmlns attributes right
 * after the element name. Typed values are serialized with this object as the namespace resolver,
 * so their prefixes resolve against the same context. Output configuration setters are refused
 * with UnsupportedOperationException, and startDocument must run before reuse to clear earlier
 * declarations.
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
import com.tibco.xml.xquery.helpers.DefaultSerializationContext;

import java.util.Iterator;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * 
 * An XmlContentSerializer that drives an SXEContentHandler.
 * 
 */
public class XmlContent2SXEContentHandler implements XmlContentSerializer {
	
	SXEContentHandler sxeHandler;
	
	/**
	 * Used for the namespace related methods, prefix mapping, getting prefix and URI for namespace and prefix
	 */
	MutableNamespaceContext namespaceContext;
	/**
	 * True while prefixMapping has pushed a namespace context that the next startElement has not
	 * yet claimed.
	 */
	boolean scopeOpened;

	public void setDocumentLocator(Locator locator) {
	}

	public void endDocument() {
	}

	public void skippedEntity(String name) {
	}

	/**
	 * Configuration is not supported here; each setter fails through unsupportedConfig.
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
	
	/**
	 * Drops every declaration and pending scope left from an earlier document, so names resolve
	 * only against this document's mappings.
	 */
	public void startDocument() {
		scopeOpened = false;
		namespaceContext.clear();
	}

	/**
	 * If prefixMapping already opened a scope, that scope belongs to this element and only the
	 * flag is cleared; otherwise a fresh scope is pushed, so endElement always has one to pop.
	 */
	public void startElement(ExpandedName name, SmElement elemDecl,	SmType declType) throws SAXException {
		if(!scopeOpened){
			namespaceContext.pushNamespaceContext();
		}else{
			scopeOpened = false;
		}
		sxeHandler.writeElem(name.getQName(namespaceContext, XmlNodeKind.ELEMENT).toString(), -1);
		// Local prefixes are the ones declared in this element's scope; for example, mappings of a
		// to one URI and of the empty prefix to another become the attributes xmlns:a and xmlns.
		Iterator<?> it = namespaceContext.getLocalPrefixes();
		if(it.hasNext()){
			try {
				do{
					String prefix = (String)it.next();
					String uri = namespaceContext.getNamespaceURIForPrefix(prefix);
					String s = "xmlns";
					if(prefix.length() != 0){
						s += ":" + prefix;
					}
					sxeHandler.writeAttr(s, uri);
				}while(it.hasNext());
			} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
				throw new SAXException(e);
			}
		}
	}

	public void endElement(ExpandedName name, SmElement elemDecl, SmType declType) {
		// The closing name is resolved before the pop, while the element's own declarations are
		// still in scope.
		sxeHandler.flush(name.getQName(namespaceContext, XmlNodeKind.ELEMENT).toString());
		namespaceContext.popNamespaceContext();
		scopeOpened = false;
		
	}

	public void attribute(ExpandedName name, String value, SmAttribute attrDecl) {
		sxeHandler.writeAttr(name.getQName(namespaceContext, XmlNodeKind.ATTRIBUTE).toString(), value);
	}

	public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute attrDecl) throws SAXException {
		sxeHandler.writeAttr(name.getQName(namespaceContext, XmlNodeKind.ATTRIBUTE).toString(), value.getSerializedForm(this));
	}

	public void text(String value, boolean elementInMixedContent) {
		sxeHandler.writeText(value);
	}

	public void text(XmlTypedValue value, boolean elementInMixedContent) throws SAXException {
		sxeHandler.writeText(value.getSerializedForm(this));
	}

	public void ignorableWhitespace(String value, boolean elementInMixedContent) {

	}

	public void processingInstruction(String target, String data) {
		sxeHandler.writePI(target, data);
	}

	public void comment(String value) {
		sxeHandler.writeComment(value);
	}

	/**
	 * The first mapping before an element pushes its scope; later ones join the same scope until
	 * startElement claims it.
	 */
	public void prefixMapping(String prefix, String namespaceUri) {
		if(!scopeOpened){
			namespaceContext.pushNamespaceContext();
			scopeOpened = true;
		}
		namespaceContext.add(prefix, namespaceUri);
	}

	public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		return namespaceContext.getPrefixForNamespaceURI(namespaceURI);
	}

	public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		return namespaceContext.getNamespaceURIForPrefix(prefix);
	}

	public String getURI(String prefix) {
		return NoNamespace.getURI(prefix, namespaceContext);
	}

	public String getDefaultNamespaceForElementAndTypeNames() {
		return DefaultSerializationContext.getInstance().getDefaultNamespaceForElementAndTypeNames();
	}
	
	public String getDefaultNamespaceForFunctionNames() {
		return DefaultSerializationContext.getInstance().getDefaultNamespaceForFunctionNames();
	}
	
	public XmlContent2SXEContentHandler(SXEContentHandler sxeHandler) {
		this.sxeHandler = sxeHandler;
		namespaceContext = new DefaultNamespaceContext();
	}
}
