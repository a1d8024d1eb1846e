/*
 * Converts the extended channel events (expanded names, typed values, prefix mappings) into
 * standard SAX calls on a ContentHandler and a LexicalHandler. An element start is held in
 * pendingName and attributes until the next event that is not an attribute arrives, so attribute
 * events can still be collected. flushStartElement then emits the SAX startElement. Prefix
 * mappings sent before an element open a NamespaceSupport context that startElement adopts, and
 * endElement closes that context with endPrefixMapping calls. The same NamespaceSupport backs the
 * resolver methods, so typed values are serialized with the prefixes currently in scope.
 */
package com.tibco.xml.processor;

import com.tibco.sax.AttributesImpl;
import com.tibco.xml.channel.content.ContentSupplier;
import com.tibco.xml.channel.content.helpers.ContentTermination;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.lexical.LexicalSupplier;
import com.tibco.xml.channel.lexical.helpers.LexicalTermination;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.Enumeration;

import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.NamespaceSupport;

/**
 * Takes extended channel events and pushes a normal sax stream.
 *
 */
public class NamespacedSaxWriter implements XmlContentHandler, ContentSupplier, LexicalSupplier, NamespaceResolver {
	/**
	 * The only feature name that getFeature and setFeature accept; any other name throws
	 * SAXNotRecognizedException.
	 */
	private static final String NAMESPACE_PREFIXES_FEATURE = "http://xml.org/sax/features/namespace-prefixes";
	/**
	 * Namespace scopes in SAX form, one context per open element, pushed by prefixMapping or
	 * startElement and popped by endElement.
	 */
	private NamespaceSupport namespaceSupport = new NamespaceSupport();
	/**
	 * True when prefixMapping has already pushed the context for the element about to start, so
	 * startElement must not push a second one; startElement resets it to false.
	 */
	private boolean contextPushed;
	/**
	 * Name of a started element whose SAX startElement has not been sent yet; null when nothing is
	 * pending.
	 */
	ExpandedName pendingName;
	/**
	 * Attributes collected for the pending element; emptied after each flush so they never carry
	 * over to the next element.
	 */
	AttributesImpl attributes = new AttributesImpl();
	private ContentHandler contentHandler;
	private LexicalHandler lexicalHandler;
	/**
	 * When true, startElement adds each prefix declared in the element's new context as an
	 * attribute of that element.
	 */
	private boolean namespacePrefixes;

	/**
	 * A null handler is replaced by the terminating instance, so the event methods never need a
	 * null check.
	 */
	public void setContentHandler(ContentHandler c) {
		if (c != null) {
			contentHandler = c;
		} else {
			contentHandler = ContentTermination.getInstance();
		}
	}

	/**
	 * Same null rule as setContentHandler, applied to the handler that receives comments.
	 */
	public void setLexicalHandler(LexicalHandler h) {
		if (h != null) {
			lexicalHandler = h;
		} else {
			lexicalHandler = LexicalTermination.getInstance();
		}
	}

	public boolean getFeature(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
		if (NAMESPACE_PREFIXES_FEATURE.equals(name)) {
			return this.namespacePrefixes;
		}
		throw new SAXNotRecognizedException(name);
	}
	
	public void setFeature(String name, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException {
		if (NAMESPACE_PREFIXES_FEATURE.equals(name)) {
			this.namespacePrefixes = value;
			return;
		}
		throw new SAXNotRecognizedException(name);
	}
	
	/**
	 * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
	 */
	public void setDocumentLocator(Locator locator) {
		// Forwarded at once, without flushing a pending element start.
		contentHandler.setDocumentLocator(locator);
	}

	/**
	 * @see org.xml.sax.ContentHandler#startDocument()
	 */
	public void startDocument() throws SAXException {
		// Clears all scopes left from an earlier document so the writer can be reused; pendingName
		// and attributes are not touched here.
		namespaceSupport.reset();
		contextPushed = false;
		contentHandler.startDocument();
	}
	
	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#endDocument()
	 */
	public void endDocument() throws SAXException {
		contentHandler.endDocument();
	}

	/**
	 * Example: prefixMapping(p, urn:a), startElement {urn:a}e, attribute a=1, text x, endElement
	 * produce startPrefixMapping(p), then startElement(urn:a, e, p:e, a=1) once the text arrives,
	 * then characters x, endElement and endPrefixMapping(p).
	 */
	public void startElement(ExpandedName name, SmElement elDec, SmType type) throws SAXException {
		// Sends a parent element's held start before this child begins, keeping SAX order.
		flushStartElement();
		pendingName = name;
		// Pushes a fresh context unless prefixMapping already did, so each element owns one
		// context, which endElement pops.
		if (!contextPushed) {
			namespaceSupport.pushContext();
		}
		contextPushed = false;
		// Reads only the prefixes declared in this element's own context; the attribute value is
		// the namespace URI as prefixMapping stored it.
		if (namespacePrefixes) {
			for(Enumeration e = namespaceSupport.getDeclaredPrefixes(); e.hasMoreElements();) {
				final String prefix = (String)e.nextElement();
				//NOTE: we do not normalize when reading from namespaceSupport because we had to normalize to
				//put the declaration in.
				final String namespaceURI = namespaceSupport.getURI(prefix);
				QName qname = ExpandedName.makeName(NoNamespace.URI, prefix).getQName((NamespaceResolver)null, XmlNodeKind.NAMESPACE);
				attributes.addAttribute("", qname.getLocalName(), qname.toString(), null, namespaceURI);
			}

		}
	}
	
	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void endElement(ExpandedName name, SmElement elDec, SmType type) throws SAXException {
		// Flushing first gives an empty element its startElement before its endElement.
		flushStartElement();
		String namespaceURI = name.getNamespaceURI();
		String localName = name.getLocalName();
		String saxNSURI = NoNamespace.saxNormalize(namespaceURI);
		// The qualified name is computed before popContext, while the element's own declarations
		// are still in scope.
		contentHandler.endElement(saxNSURI, localName, qualifyName(namespaceURI, localName));
		// SAX expects endPrefixMapping for each prefix the element declared, after its endElement;
		// getDeclaredPrefixes lists only the current context.
		for(Enumeration e = namespaceSupport.getDeclaredPrefixes(); e.hasMoreElements();) {
			String prefix = (String)e.nextElement();
			contentHandler.endPrefixMapping(prefix);
		}
		namespaceSupport.popContext();
	}

	/**
	 * Attributes are only buffered, so they must arrive after startElement and before any other
	 * event for that element; the prefix comes from the scopes in force at that moment.
	 */
	public void attribute(ExpandedName name, String value, SmAttribute attrDec) throws SAXException {
		String namespaceURI = name.getNamespaceURI();
		String localName = name.getLocalName();
		String saxNSURI = NoNamespace.saxNormalize(namespaceURI);
		attributes.addAttribute(saxNSURI, localName, prefixedName(namespaceURI, localName), null, value);
	}

	/**
	 * The typed value is serialized with this writer as its resolver, so any QName content gets
	 * the prefixes now in scope.
	 */
	public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute attrDec) throws SAXException {
		String namespaceURI = name.getNamespaceURI();
		String localName = name.getLocalName();
		String saxNSURI = NoNamespace.saxNormalize(namespaceURI);
		attributes.addAttribute(saxNSURI, localName, prefixedName(namespaceURI, localName), null, value.getSerializedForm(this));
	}

	/**
	 * Qualified name for an element. No namespace gives the bare local name, a namespace equal to
	 * the default one also stays unprefixed, and otherwise a bound prefix is used. Example: with p
	 * bound to urn:a and no default, {urn:a}e yields p:e; with urn:a as the default it yields e.
	 * An unbound namespace becomes a SAXException.
	 */
	private String qualifyName(String namespaceURI, String localName)  throws SAXException{
		if (NoNamespace.isNoNamespaceURI(namespaceURI)) {
			return localName;
		}
		String saxNSURI = NoNamespace.saxNormalize(namespaceURI);
		try {
			final String defaultNamespace = namespaceSupport.getURI("");
			if (defaultNamespace!=null && defaultNamespace.equals(saxNSURI)) {
				return localName;
			}
			String prefix = namespaceSupport.getPrefix(saxNSURI);
			if (prefix != null) {
				return new StringBuffer().append(prefix).append(":").append(localName).toString();
			}
			throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
		} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
			throw new SAXException(e);
		}
	}
	
	/**
	 * Attribute form of qualifyName without the default-namespace case. Under the XML namespaces
	 * rules an unprefixed attribute is in no namespace, so a namespaced attribute needs a real
	 * prefix; NamespaceSupport.getPrefix never returns the default prefix.
	 */
	private String prefixedName(String namespaceURI, String localName)  throws SAXException{
		if (NoNamespace.isNoNamespaceURI(namespaceURI)) {
			return localName;
		}
		try {
			String saxNSURI = NoNamespace.saxNormalize(namespaceURI);
			String prefix = namespaceSupport.getPrefix(saxNSURI);
			if (prefix != null) {
				return new StringBuffer().append(prefix).append(":").append(localName).toString();
			}
			throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
		} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
			throw new SAXException(e);
		}
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	public void text(String s, boolean mightBeWS) throws SAXException {
		// Flushing first puts the text inside the element rather than before its start.
		flushStartElement();
		contentHandler.characters(s.toCharArray(), 0, s.length());
	}

	public void text(XmlTypedValue v, boolean mightBeWS) throws SAXException {
		flushStartElement();
		String s = v.getSerializedForm(this);
		contentHandler.characters(s.toCharArray(), 0, s.length());
	}
	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
	 */
	public void ignorableWhitespace(String ws, boolean mixedCM) throws SAXException {
		flushStartElement();
		contentHandler.ignorableWhitespace(ws.toCharArray(), 0, ws.length());
	}

	/**
	 * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
	 */
	public void processingInstruction(String target, String data) throws SAXException {
		flushStartElement();
		contentHandler.processingInstruction(target, data);
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#comment(char[], int, int)
	 */
	public void comment(String s) throws SAXException {
		flushStartElement();
		lexicalHandler.comment(s.toCharArray(), 0, s.length());
	}
	
	/**
	 * Mappings for an element arrive before its startElement. flushStartElement first completes
	 * any pending start, so the new context belongs to the next element. Later mappings for the
	 * same element reuse that context because contextPushed is true.
	 */
	public void prefixMapping(String prefix, String namespaceURI) throws SAXException {
		flushStartElement();
		if (!contextPushed) {
			namespaceSupport.pushContext();
			contextPushed = true;
		}
		final String saxNSURI = NoNamespace.saxNormalize(namespaceURI);
		// declarePrefix returns false for the reserved xml and xmlns prefixes; such a mapping is
		// rejected with IllegalArgumentException and is not forwarded.
		if(!namespaceSupport.declarePrefix(prefix, saxNSURI)) {
			throw new IllegalArgumentException("prefix="+prefix+", uri="+saxNSURI);
		}
		// Forwarded immediately, so SAX receives startPrefixMapping before the matching
		// startElement.
		contentHandler.startPrefixMapping(prefix, saxNSURI);
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
	 */
	public void skippedEntity(String s) throws SAXException {
		contentHandler.skippedEntity(s);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.NamespaceToPrefixResolver#getPrefixForNamespaceURI(java.lang.String)
	 */
	public String getPrefixForNamespaceURI(String namespaceURI)	throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		// Lookup order: no namespace gives the empty prefix, then a bound prefix, then the default
		// namespace as the empty prefix, otherwise NamespaceNotFoundException. A URI bound both to
		// a prefix and as the default therefore gets the prefix.
		if(NoNamespace.isNoNamespaceURI(namespaceURI)) {
			return "";
		}
		String saxNSURI = NoNamespace.saxNormalize(namespaceURI);
		String prefix = namespaceSupport.getPrefix(saxNSURI);
		if (prefix != null) {
			return prefix;
		}
		if (saxNSURI.equals(namespaceSupport.getURI(""))) {
			return "";
		}
		throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
	}

	/**
	 * @see com.tibco.xml.data.primitive.PrefixToNamespaceResolver#getNamespaceURIForPrefix(java.lang.String)
	 */
	public String getNamespaceURIForPrefix(String prefixUsed)
			throws PrefixToNamespaceResolver.PrefixNotFoundException {
		// The empty prefix always resolves, to the default namespace when one is in scope and to
		// NoNamespace.URI otherwise. Results are converted back from SAX form with normalizeSAX.
		if("".equals(prefixUsed)) {
			final String defaultNamespace = namespaceSupport.getURI("");
			if(defaultNamespace != null) {
				return NoNamespace.normalizeSAX(defaultNamespace);
			}
			else {
				return NoNamespace.URI;
			}
		}
		String uri = namespaceSupport.getURI(prefixUsed);
		if(uri != null) {
			return NoNamespace.normalizeSAX(uri);
		}
		// Any other unbound prefix is an error.
		throw new PrefixToNamespaceResolver.PrefixNotFoundException(prefixUsed);
	}

	/**
	 * Note: must return null if not found.
	 */
	public String lookupNamespaceURI(String s) {
		// Returns the raw SAX-form URI; NamespaceSupport.getURI gives null for an unbound prefix,
		// as the note requires.
		return namespaceSupport.getURI(s);
	}
	
	/**
	 * If we need to know about the end element name we need to have an attributes only start.
	 * @throws SAXException
	 */
	private void flushStartElement() throws SAXException {
		// The shared attributes object is cleared right after the call, so, as SAX allows, the
		// handler may use it only during startElement.
		if (pendingName != null) {
			String namespaceURI = pendingName.getNamespaceURI();
			String localName = pendingName.getLocalName();

			String saxNSURI = NoNamespace.saxNormalize(namespaceURI);
			contentHandler.startElement(saxNSURI, localName, qualifyName(namespaceURI, localName), attributes);
			pendingName = null;
			attributes.clear();
		}
	}

	public ContentHandler getContentHandler() {
		return contentHandler;
	}
	
	/**
	 * Constructor for NamespacedSaxWriter.
	 */
	public NamespacedSaxWriter() {
		this.contentHandler = ContentTermination.getInstance();
		this.lexicalHandler = LexicalTermination.getInstance();
	}

	/**
	 * Constructor for NamespacedSaxWriter.
	 */
	public NamespacedSaxWriter(ContentHandler contentHandler) {
		// A null argument falls back to the terminating handler, as in setContentHandler.
		if (contentHandler != null) {
			this.contentHandler = contentHandler;
		} else {
			this.contentHandler = ContentTermination.getInstance();
		}
		this.lexicalHandler = LexicalTermination.getInstance();
	}

	/**
	 * Constructor for NamespacedSaxWriter.
	 */
	public NamespacedSaxWriter(LexicalHandler lexicalHandler) {
		this.contentHandler = ContentTermination.getInstance();
		if (lexicalHandler != null) {
			this.lexicalHandler = lexicalHandler;
		} else {
			this.lexicalHandler = LexicalTermination.getInstance();
		}
	}

	public NamespacedSaxWriter(ContentHandler h, LexicalHandler lh) {
		if (h != null) {
			this.contentHandler = h;
		} else {
			this.contentHandler = ContentTermination.getInstance();
		}
		if (lh != null) {
			this.lexicalHandler = lh;
		} else {
			this.lexicalHandler = LexicalTermination.getInstance();
		}
	}
}
