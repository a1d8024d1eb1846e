package com.tibco.xml.serialization.impl;

import com.tibco.xml.channel.infoset.XmlContentEvent;
import com.tibco.xml.channel.infoset.XmlContentFilter;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.events.XmlStartElementEvent;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.helpers.NamespaceSupport2;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xquery.helpers.BackgroundSerializationContext;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * This filter accepts incoming content events and buffers the
 * events that follow a <code>startElement</code> event
 * (<code>attribute</code>, text, comments and so on) until the
 * next <code>startElement</code> or <code>endElement</code> event.
 * At that point, any required namespace prefix declarations are
 * determined and emitted ahead of the buffered start tag.
 * <p>
 * This filter also implements
 * {@link com.tibco.xml.data.primitive.SerializationContext} so that
 * typed values can resolve prefixes and namespaces against the
 * mappings currently in scope.
 */
public final class XmlContentConditioningFilter2 implements XmlContentFilter, SerializationContext {

	private NamespaceSupport2 namespaceSupport = new NamespaceSupport2();
	private boolean contextPushed = false;
	
	private OutputBuffer2 outputBuffer;
	
	// True while the events following a start tag are being buffered.
    private boolean elementOpen;
	private final Map namespacePrefixes = new HashMap();
	private String preferredDefaultUri;
	private boolean prefixRewriting = false;
	private boolean orderPrefixMappings = false;
	
	private XmlContentHandler contentHandler;

	public XmlContentConditioningFilter2() {
	    super();
	    this.outputBuffer = new OutputBuffer2();
	    this.elementOpen = false;
	    registerStandardPrefixes();
		// This version assumes that the xml content handler will
		// be supplied later via a call to setXmlContentHandler();
		this.contentHandler = null;
	}

	public XmlContentConditioningFilter2(XmlContentHandler handler) {
	    super();
	    this.outputBuffer = new OutputBuffer2();
	    this.elementOpen = false;
	    registerStandardPrefixes();
		this.contentHandler = handler;
	}

	/**
	 * These entries are only roots for prefix generation. A root is used only when its bare form
	 * is still free in scope, and setNamespaceMappingPreference can replace them.
	 */
	private void registerStandardPrefixes() {
	    namespacePrefixes.put("http://www.w3.org/1999/XSL/Transform", "xsl");
	    namespacePrefixes.put("http://www.w3.org/2001/XMLSchema", "xs");
	    namespacePrefixes.put("http://www.w3.org/2001/XMLSchema-datatypes", "xsd");
	    namespacePrefixes.put("http://www.w3.org/2001/XMLSchema-instance", "xsi");
	    namespacePrefixes.put("http://schemas.xmlsoap.org/soap/envelope/", "SOAP-ENV");
	    namespacePrefixes.put("http://schemas.xmlsoap.org/soap/encoding/", "SOAP-ENC");
	    namespacePrefixes.put("http://www.w3.org/2005/04/xpath-functions", "fn");
	}

	/**
	 * Register a URI to be associated with the specified prefix
	 * should it be necessary to allocate a namespace prefix when
	 * serializing this document. An empty prefix makes the URI the
	 * preferred default namespace.
	 * @param uri The mapped URI.
	 * @param prefix The prefix.
	 */
	public void setNamespaceMappingPreference(String uri, String prefix) {
		if (uri == null || uri.length() == 0) {
			throw new IllegalArgumentException("uri is null or zero length. A cancellation cannot be used as a mapping preference.");
		}
		// An empty prefix replaces any earlier preferred default URI instead of being stored as a
		// prefix root.
		if (prefix.length() > 0) {
			namespacePrefixes.put(uri, prefix);
		}
		else {
			preferredDefaultUri = uri;
		}
	}

	/**
	 * Should all of the prefix mappings declared on an element
	 * be output in strict alphabetical order. This is slightly
	 * more expensive.
	 * @param orderPrefixMappings Should all of the prefix mappings
	 * declared on an element be output in strict alphabetical order.
	 */
	public void setOrderPrefixMappings(boolean orderPrefixMappings) {
		this.orderPrefixMappings = orderPrefixMappings;
	}

	/**
	 * Set whether incoming prefix mappings are ignored so that this filter
	 * allocates the prefixes itself. A mapping for the empty prefix is still
	 * registered as the preferred default namespace.
	 * @param prefixRewriting true to enable prefix rewriting, that is to make
	 * this filter a prefix-rewriting filter, false to disable (the default).
	 */
	public void setPrefixRewriting(boolean prefixRewriting) {
		this.prefixRewriting = prefixRewriting;
	}
	
	// ------------------------------------------------------------------------
    // XmlContentFilter methods
    // ------------------------------------------------------------------------

	public void setDocumentLocator(Locator locator) {
		// The handler must be supplied through the constructor or setXmlContentHandler before any
		// event arrives.
		contentHandler.setDocumentLocator(locator);
	}
	
	public void setXmlContentHandler(XmlContentHandler filter) {
		this.contentHandler = filter;
	}

	// ------------------------------------------------------------------------
    // XmlContentHandler methods
    // ------------------------------------------------------------------------

	public void startDocument() throws SAXException {
		// Clean up the namespace support object in case those
		// calling endDocument are out of sync.
		namespaceSupport.reset();
		contextPushed = false;
		contentHandler.startDocument();
		elementOpen = false;
	}

	public void endDocument() throws SAXException {
	    try {
	    	contentHandler.endDocument();
	    }
	    catch (SAXException se) {
	    	throw se;
	    }
	    finally {
	    	// The reset runs even if the downstream handler throws.
	    	namespaceSupport.reset();
	    }
		elementOpen = false;
	}
	
	public void startElement(ExpandedName expandedName, SmElement xsElement, SmType xsType) throws SAXException {
		if (outputBuffer.getNumberOfEvents() > 0) {
    		// Flush the events buffered for the previous start tag before buffering this one.
    		flushPendingEvents();
    	}
		// This runs after the flush so the declarations land in a new context for this tag, not in
		// the one just emitted for the previous tag.
		declareNamespace(expandedName.namespaceURI,true);
		outputBuffer.startElement(expandedName, xsElement, xsType);
	    elementOpen = true;
	}

	public void attribute(ExpandedName attributeName, XmlTypedValue attributeValue, SmAttribute xsAttribute) throws SAXException {
		// Attributes that arrive while no start tag is buffered are not passed on.
		if (elementOpen) {
			String namespaceURI = attributeName.getNamespaceURI();
			if (!NoNamespace.isNoNamespaceURI(namespaceURI)) {
				declareNamespace(namespaceURI, false);
			}
			// Typed values may refer to namespaces (for example QName content) that must then be
			// declared on the buffered element.
			declareRequiredNamespaces(attributeValue);
			outputBuffer.attribute(attributeName, attributeValue, xsAttribute);
		}
	}

	public void attribute(ExpandedName attributeName, String singleStringAttributeValue, SmAttribute xsAttribute) throws SAXException {
		if (elementOpen) {
			String namespaceURI = attributeName.getNamespaceURI();
			if (!NoNamespace.isNoNamespaceURI(namespaceURI)) {
				declareNamespace(namespaceURI, false);
			}
			outputBuffer.attribute(attributeName, singleStringAttributeValue, xsAttribute);
		}
	}

	public void text(String string, boolean isCommentOrPI) throws SAXException {
		if (elementOpen) {
			// text events after a start tag are buffered until the
			// start tag is flushed.
			outputBuffer.text(string, isCommentOrPI);
		}
		else
			// nothing is buffered, so pass the text straight through
			contentHandler.text(string, isCommentOrPI);
	}

	public void text(XmlTypedValue typedValue, boolean isCommentOrPI) throws SAXException {
		if (elementOpen) {
			declareRequiredNamespaces(typedValue);
			outputBuffer.text(typedValue, isCommentOrPI);
		}
		else
			// nothing is buffered, so pass the text straight through
			contentHandler.text(typedValue, isCommentOrPI);
	}
	
	public void endElement(ExpandedName expandedName, SmElement xsElement, SmType xsType) throws SAXException {
		// The buffered start tag and its content must go out before the end tag.
		flushPendingEvents();
		try {
		    // Quick and convenient trick to get all of the pushed
		    // namespace prefixes declared on this element removed
		    // from scope after all events go out. It is always
		    // guaranteed that the start element event and the
		    // end element event will be balanced.
	    	contentHandler.endElement(expandedName, xsElement, xsType);
	    }
	    catch (SAXException se) {
	    	throw se;
	    }
	    finally {
	    	// The pop runs even if the downstream handler throws, so every start tag's context is
	    	// removed.
	    	namespaceSupport.popContext();
	    }
		elementOpen = false;
	}
	
	public void processingInstruction(String piTarget, String piData) throws SAXException {
		if (elementOpen)
			outputBuffer.processingInstruction(piTarget,piData);
		else
			contentHandler.processingInstruction(piTarget,piData);
	}

	public void comment(String comment) throws SAXException {
		if (elementOpen)
			outputBuffer.comment(comment);
		else
			contentHandler.comment(comment);
	}

	public void ignorableWhitespace(String whitespace, boolean isCommentOrPI) throws SAXException {
		if (elementOpen)
			outputBuffer.ignorableWhitespace(whitespace, isCommentOrPI);
		else
			contentHandler.ignorableWhitespace(whitespace, isCommentOrPI);
	}

	public void skippedEntity(String name) throws SAXException {
		if (elementOpen)
			outputBuffer.skippedEntity(name);
		else
			contentHandler.skippedEntity(name);
	}
	
	public void prefixMapping(String prefix, String uri) throws SAXException {
	    // The mapping applies to the next start tag, so flush anything still buffered first.
		flushPendingEvents();
		
		if (prefixRewriting) {
			// If the prefix is empty and we are rewriting prefixes, register a preference for
			// this URI to be mapped to the empty prefix.
			// If the prefix is non-empty, ignore the prefix mapping; prefixes will be
			// allocated as they are needed.
			if (prefix.length() == 0) {
				setNamespaceMappingPreference(uri, prefix);
			}
		}
		else
			// The prefix needs to be declared on
			// the next startElement();
			declarePrefix(prefix, uri);
	}
	
	// Declare any new prefixes that are needed for the current tag
	private boolean declarePrefix(String prefix, String uri) {
		// The context for the next start tag is pushed lazily on its first declaration;
		// flushPendingEvents relies on this flag to avoid pushing a second one.
		if (!contextPushed) {
			namespaceSupport.pushContext();
			contextPushed = true;
		}
		return namespaceSupport.declarePrefix(prefix, NoNamespace.saxNormalize(uri));
	}
	
	private void flushPendingEvents() throws SAXException {
		int size = outputBuffer.getNumberOfEvents();
		if (size == 0)
			return;
		XmlContentEvent[] events = outputBuffer.getEvents();
		for (int i = 0; i < size; i++) {
			XmlContentEvent event  = events[i];
		    if (event instanceof XmlStartElementEvent) {
			    // Pending start element.
				if (!contextPushed) {
				    namespaceSupport.pushContext();
			    }
			    // Clearing the flag makes the next element's declarations push a fresh context
			    // instead of adding to this element's context.
			    contextPushed = false;
				if (namespaceSupport.anyDeclaredPrefixes()) {
					// This pushes any required namespace context stuff out to interested parties
					// and sets things up for the next element. There MUST always be a matching
					// pop also if we are to keep things in sync. This is done by the end element
					// handler.
					emitPrefixMappings();
				}
				// Any necessary namespace mappings should take effect before
				// doing the serialization of this event to ensure that the
				// element and all its attributes are consistently namespaced.
			    ((XmlStartElementEvent)event).serialize(contentHandler);
		    }
		    else {
			    // Any other pending event can just be delivered.
			    event.serialize(contentHandler);
		    }
		}
		outputBuffer.clear();
	}
	
	private void emitPrefixMappings() throws SAXException {

		if (orderPrefixMappings) {
		    LinkedList prefixes = new LinkedList();
		    for (Enumeration e1 = namespaceSupport.getDeclaredPrefixes(); e1.hasMoreElements();) {
			    String thisOne = (String)e1.nextElement();
			    // Insertion sort: compare is the index of the prefix being examined, and the new
			    // prefix is inserted in front of the first one that sorts after it. For example,
			    // inserting "b" into [a, c] stops at index 1, giving [a, b, c].
			    int compare = -1;
			    boolean found = false;
			    for (Iterator i2 = prefixes.iterator(); i2.hasNext() && !found;) {
			        compare++;
			        String prefix = (String)i2.next();
			        if (thisOne.compareTo(prefix) < 0) {
			            prefixes.add(compare,thisOne);
			            found = true;
			        }
			    }
				// Not found, it is alphabetically last.
			    if (!found) {
			        prefixes.add(thisOne); // add to end
			    }
			}
		    
			for (Iterator i = prefixes.iterator(); i.hasNext();) {
			    String prefix = (String)i.next();
			    String uri = namespaceSupport.getURIorNull(prefix);
			    // A declared prefix with no URI still produces an event, carrying NoNamespace.URI.
			    if (uri != null) {
			        contentHandler.prefixMapping(prefix,NoNamespace.normalizeSAX(uri));
			    }
			    else {
			    	// uri is null, we still have to fire the SAX event
			        contentHandler.prefixMapping(prefix,NoNamespace.URI);
			    }
			}
		}
		else {
			// Fast version that imposes no guarantees about the ordering.

			for (Enumeration e1 = namespaceSupport.getDeclaredPrefixes(); e1.hasMoreElements();) {
				String prefix = (String)e1.nextElement();
				String uri = namespaceSupport.getURIorNull(prefix);
				if (uri != null) {
					contentHandler.prefixMapping(prefix,NoNamespace.normalizeSAX(uri));
				}
				else {
			        // uri is null, we still have to fire the SAX event
					contentHandler.prefixMapping(prefix,NoNamespace.URI);
			    }
			}
		}
	}

	/**
	 * Scan an XmlTypedValue for any new namespace declarations that
	 * might need to be added to the current element and add any new
	 * mappings to the local namespace prefix mapping list.
	 */
	private void declareRequiredNamespaces(XmlTypedValue xtv) throws SAXException {
		if (!xtv.isEmpty()) {
			// Use SerializationContext to get the required namespaces.
			XmlTypedValue namespaces = xtv.getRequiredInScopeNamespaces(this);
			if (!namespaces.isEmpty()) {
	    		for (int i = 0, len = namespaces.size(); i < len; i++) {
	    			String namespace = namespaces.getAtom(i).castAsString();
	    			// An empty namespace string is treated as no namespace.
	    			if ("".equals(namespace)) {
	    				declareNamespace(NoNamespace.URI , true);
	    			}
	    			else {
	    				declareNamespace(namespace, true);
	    		    }
	    		}
			}
		}
	}

	/**
	 * Add a namespace mapping to the current element.
	 */
	private void declareNamespace(String namespaceUri, boolean isDefaultNamespacePreferred) throws SAXException {
		// A null URI means no namespace. A cancelling declaration is only needed when the default
		// prefix is currently bound to a non-empty URI; getURI("") yields "" when it is unbound,
		// so length() is safe here.
		if (namespaceUri == null) {  // explicitly cancel "the default namespace, real or assumed"
			if (namespaceSupport.getURI("").length() > 0) { // is this a real cancel ?
				if (!declarePrefix("", NoNamespace.URI)) {
					throw new SAXException("Can't cancel default prefix");
				}
			}
		}
		else {
			// - always use default namespace if possible (for neatness)
			if (!isDefaultNamespacePreferred || !this.namespaceSupport.isDefaultNamespace(namespaceUri)) { // the namespace is not "the default namespace"
				// work out a suitable prefix
				String prefix = this.namespaceSupport.getPrefix(namespaceUri);
				if (prefix == null) {
					// namespace is unknown - register one
					prefix = generatePrefix(namespaceUri, isDefaultNamespacePreferred);
					declarePrefix(prefix, namespaceUri);
				}
				else if (prefix.length() == 0) { // the default prefix is mapped to this namespaceUri
					// The URI is bound only to the default prefix, which an attribute cannot use,
					// so a second, non-empty prefix is bound to the same URI.
					if (!isDefaultNamespacePreferred) {
						// a non-default prefix is required, so register another one for the namespace
						prefix = generatePrefix(namespaceUri, isDefaultNamespacePreferred);
						declarePrefix(prefix, namespaceUri);
					}
				}
			}
		}
	}

	/**
	 * Pick a suitable prefix for the given namespace. Check first in our list of known prefixes,
	 * or fall back to ns0, ns1 etc.
	 */
	private String generatePrefix(String namespaceUri, boolean isDefaultNamespacePreferred) {
		// The empty prefix is only handed out to elements, and only for the URI registered as the
		// preferred default.
		if (isDefaultNamespacePreferred && preferredDefaultUri != null && preferredDefaultUri.equals(namespaceUri)) {
			return "";
		}
		String root;
		int num;
		if (namespacePrefixes.containsKey(namespaceUri)) {
			root = (String) namespacePrefixes.get(namespaceUri);
			num = 0;
		}
		else {
			root = "ns";
			num = 1;
		}
		
		// we just want to ensure that we don't map this same prefix
		// to a different namespace
		while (true) {
			// The first try for a known root is the bare root, then root0, root1 and so on; an
			// unknown URI starts at ns0. For example, if "xsi" is already bound in scope, the next
			// candidate is "xsi0". The loop ends at the first prefix with no binding in scope.
			String prefix = num > 0 ? root.concat(Integer.toString(num-1)) : root;
			// getURI returns "" only for the empty prefix, and roots are never empty because empty
			// prefixes are never stored in namespacePrefixes, so this loop never hands back the
			// default prefix.
			if (getURI(prefix) == null) {
				return prefix;
			}
			num++;
		}
	}

	// -------------------------------------------------------------------------
	//	SerializationContext methods
	// -------------------------------------------------------------------------

	public String getDefaultNamespaceForElementAndTypeNames() {
		return BackgroundSerializationContext.getInstance().getDefaultNamespaceForElementAndTypeNames();
	}

	public String getDefaultNamespaceForFunctionNames() {
		return "http://www.w3.org/2005/04/xpath-functions";
	}

	public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		return NoNamespace.getNamespaceURIForPrefix(prefix, this);
	}

	public String getURI(String prefix){
		String namespaceURI = namespaceSupport.getURIorNull(prefix);
		if ( namespaceURI != null ) {
			return namespaceURI;
		} else if (prefix.length() == 0) {
			return "";
		}
		return null;
	}

	public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		String normalizedURI = NoNamespace.saxNormalize(namespaceURI);
		String prefix = namespaceSupport.getPrefix(normalizedURI);
		if (prefix != null) {
			return prefix;
		}

		// With no default declared, only the no-namespace URI maps to the empty prefix; otherwise
		// the empty prefix maps only to the declared default URI.
		String currentlyDeclaredDefaultNamespaceURI = namespaceSupport.getURIorNull("");
		if (currentlyDeclaredDefaultNamespaceURI == null) {
			if (NoNamespace.isNoNamespaceURI(namespaceURI)) {
				return "";
			}
		} else {
			if (currentlyDeclaredDefaultNamespaceURI.equals(normalizedURI)) {
				return "";
			}
		}

		throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
	}
}
