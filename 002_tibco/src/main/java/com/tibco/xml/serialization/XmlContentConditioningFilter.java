package com.tibco.xml.serialization;

import com.tibco.xml.channel.infoset.XmlContentEvent;
import com.tibco.xml.channel.infoset.XmlContentFilter;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.helpers.NamespaceSupport;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.serialization.impl.OutputBuffer;
import com.tibco.xml.xquery.helpers.BackgroundSerializationContext;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Rewrites content events so that the output is namespace well-formed:
 * 
 * <ul>
 * <li>Start element events and the events that follow them are buffered
 *     until the next element starts or ends, so that all prefix mapping
 *     declarations can be emitted before the element itself.</li>
 * <li>Namespaces used by element names, attribute names and typed values
 *     (attribute values and text) are declared on the nearest enclosing
 *     element, generating prefixes where needed.</li>
 * </ul>
 */

public class XmlContentConditioningFilter implements XmlContentFilter, SerializationContext {

    /** The current namespace support context for the content stream. */
    private NamespaceSupport namespaces = new NamespaceSupport();
    
    /** Indicates if a namespace context has already been pushed for the pending element. */
    private boolean contextPushed = false;

    /** Buffer used to hold element start tag events and other events until 
     * enough information is known to be able to output a well-formed element. */
    private OutputBuffer buffer = new OutputBuffer();
    
    /** Indicates if the start tag of an element is open or closed. This is used to determine 
     * an output filtering strategy: buffered or non-buffered. */
    private boolean elementOpen = false;

    /** The preferred prefixes (values) that we will use for namespaces URIs (keys) but
     * the selection of the prefix is ultimately determined by the context. If the
     * preferred prefix is already in use, a number is appended to it. Without a
     * preference the prefix is "ns<i>" where i is an integer starting at 0 and
     * increasing as needed. */
    private final Map prefixMappings = new HashMap();

    /** 
     * The namespace URI preferred as the default namespace for element names.
     */
    private String defaultNamespaceUri;

    /** 
     * If true, incoming prefix mapping events are not declared in the output;
     * a mapping for the empty prefix only sets the preferred default namespace.
     * If false, incoming prefix mappings are declared as given.
     */
    private boolean prefixRewriting = false;

    /**
     * If true, the prefix mapping declarations of an element are emitted in
     * lexicographical order of their prefixes, which makes the generated
     * files easier to diff.
     */
	private boolean orderPrefixMappings = false;
	
    /** The handler to send events to. */
    private XmlContentHandler handler;

    /** 
     * Constructor. No handler is set until {@link #setXmlContentHandler} is called.
     */
    public XmlContentConditioningFilter() {
    	// Register well-known prefixes.
    	this.registerWellKnownPrefixes();

    	// Events before setXmlContentHandler is called would dereference a null handler.
    	this.handler = null;
    }

    /** 
     * Constructor. 
     * @param handler The output event stream. 
     */
    public XmlContentConditioningFilter(XmlContentHandler handler) {
    	// Register well-known prefixes.
    	this.registerWellKnownPrefixes();
    	
        // The output event stream.
        this.handler = handler;
    }
    
	/**
	 * Set preferred prefixes for well known namespaces.
	 */
    private void registerWellKnownPrefixes() {
    	// These are preferences only. generatePrefix still appends digits when a preferred prefix
    	// is taken.
    	this.prefixMappings.put("http://www.w3.org/1999/XSL/Transform", "xsl");
    	this.prefixMappings.put("http://www.w3.org/2001/XMLSchema", "xs");
    	this.prefixMappings.put("http://www.w3.org/2001/XMLSchema-datatypes", "xsd");
    	this.prefixMappings.put("http://www.w3.org/2001/XMLSchema-instance", "xsi"); 
    	this.prefixMappings.put("http://schemas.xmlsoap.org/soap/envelope/", "SOAP-ENV");
    	this.prefixMappings.put("http://schemas.xmlsoap.org/soap/encoding/", "SOAP-ENC");
    	this.prefixMappings.put("http://www.w3.org/2005/04/xpath-functions", "fn");
    }

    /**
     * Set the preferred prefix for a namespace URI. It is used only if it's available for use 
     * in the context in which it is needed. An empty prefix makes the namespace the
     * preferred default namespace for element names.
     * @param nsUri The namespace to which to assign the preferred prefix; must not be
     * null or empty.
     * @param nsPrefix The prefix for the namespace. 
     */
    public void setNamespaceMappingPreference(String nsUri, String nsPrefix) {
    	// A null or empty URI would make the empty prefix ambiguous with a default namespace
    	// cancellation, so it is rejected. A null nsPrefix fails at length().
    	if (nsUri == null || nsUri.length() == 0) {
    		throw new IllegalArgumentException ("uri is null or zero length. A cancellation cannot be used as a mapping preference.");    		
    	}
    	// Only non-empty prefixes are stored, so generatePrefix never tries the empty prefix as a
    	// preference.
    	if (nsPrefix.length() > 0) {
    		this.prefixMappings.put(nsUri, nsPrefix);
    	}
    	else {
    		// The empty prefix is used for this URI only for element names, and only when no
    		// binding already covers it.
    		defaultNamespaceUri = nsUri;
    	}
    }
    
    /**
     * Selects whether prefix mapping declarations are emitted in lexicographical
     * order of their prefixes.
     * @param b true to order the prefix mappings.
     */
	public void setOrderPrefixMappings(boolean b) {
		orderPrefixMappings = b;
	}

	/**
	 * Sets whether incoming prefix mappings are rewritten instead of declared as given.
     * @param prefixHandling The state of the prefix rewriting property.
     */
    public void setPrefixRewriting(boolean prefixHandling) {
        this.prefixRewriting = prefixHandling;
    }

    /* --------------------------------------------------------------------
     * XmlContentHandler
     * --------------------------------------------------------------------
     */

    public void setDocumentLocator(Locator locator) {
        handler.setDocumentLocator(locator);
    }

    public void setXmlContentHandler(XmlContentHandler newHandler) {
        this.handler = newHandler;
    }

    public void startDocument() throws SAXException {
        // initialise the namespace support
        namespaces.reset();
        // A context left marked by a previous stream would otherwise keep the first element from
        // pushing its own.
        contextPushed = false;

        handler.startDocument();
        elementOpen = false;
    }

    public void endDocument() throws SAXException {
        // call filter handler always
        try {
            // The namespaces are reset in finally even if the handler fails. Then the next
            // document starts clean.
            handler.endDocument();
        } 
        catch (SAXException saxException) {
            throw saxException;
        } 
        finally {
            // uninitialise namespace support
            namespaces.reset();
        }
        elementOpen = false;
    }

    public void startElement(ExpandedName qName, SmElement element, SmType type) throws SAXException {
        // force out the buffered events
        if (buffer.size()>0){
            flushBuffer();
        }
        // ensure the elements namespace is declared
        ensureNamespaceDeclared(qName.getNamespaceURI(), true);

        buffer.startElement(qName, element, type);
        // Everything up to the next start or end tag is buffered. Declarations made meanwhile can
        // still join this element's context.
        elementOpen = true;
    }

    public void attribute(ExpandedName qName, XmlTypedValue typedValue, SmAttribute attribute) throws SAXException {
        // Attributes are taken only while a start tag is still buffered. Otherwise the event is
        // dropped.
        if (elementOpen) {
            // ensure the attribute's namespace is declared
            String ns = qName.getNamespaceURI();
            if (!NoNamespace.isNoNamespaceURI(ns)) {
                ensureNamespaceDeclared(ns, false);
            }

            // declare required namespaces for typedValue
            declareRequiredNamespaces(typedValue);
            buffer.attribute(qName, typedValue, attribute);
        }
    }

    public void attribute(ExpandedName qName, String value, SmAttribute attribute) throws SAXException {
        if (elementOpen) {
            // ensure the attribute's namespace is declared
            String ns = qName.getNamespaceURI();
            if (!NoNamespace.isNoNamespaceURI(ns)) {
                ensureNamespaceDeclared(ns, false);
            }

            // The string value is not examined for prefixes it may use.
            buffer.attribute(qName, value, attribute);
        }
    }

    public void text(String content, boolean cdata) throws SAXException {
        if (elementOpen) {
            buffer.text(content, cdata);
        }
        else {
            // forward out event
            handler.text(content, cdata);
        }
    }

    public void text(XmlTypedValue typedValue, boolean cdata) throws SAXException {
        if (elementOpen) {
            // declare required namespaces for typedValue
            declareRequiredNamespaces(typedValue);
            buffer.text(typedValue, cdata);
        }
        else {
            // forward out event
            handler.text(typedValue, cdata);
        }
    }

    public void endElement(ExpandedName qName, SmElement element, SmType type) throws SAXException {
        // force out element if necessary
        flushBuffer();
        // call filter handler always
        try {
            handler.endElement(qName, element, type);
        } 
        catch (SAXException saxException) {
            throw saxException;
        } 
        finally {
            // pop the element's namespace context
            namespaces.popContext();
        }
        // Content after an end tag goes straight to the handler, because no start tag is pending.
        elementOpen = false;
    }

    public void processingInstruction(String target, String data) throws SAXException {
        if (elementOpen) {
            buffer.processingInstruction(target, data);
        }
        else {
            // forward out event
            handler.processingInstruction(target, data);
        }        
    }
    
    public void comment(String comment) throws SAXException {
        if (elementOpen) {
            buffer.comment(comment);
        }
        else {
            // forward out event
            handler.comment(comment);
        }
    }

    public void ignorableWhitespace(String str, boolean isCDATA) throws SAXException {
        if (elementOpen) {
            buffer.ignorableWhitespace(str, isCDATA);
        }
        else {
            handler.ignorableWhitespace(str, isCDATA);
        }
    }

    public void skippedEntity(String skippedEntityName) throws SAXException {
        if (elementOpen) {
            buffer.skippedEntity(skippedEntityName);
        }
        else {
            // forward out event
            handler.skippedEntity(skippedEntityName);
        }
    }

    /**
     * When prefix rewriting is turned on, a mapping for the empty prefix sets
     * the preferred default namespace via {@link #setNamespaceMappingPreference}
     * and other mappings are ignored. Otherwise, the prefix is declared in the
     * current namespace context.
     * @param prefix The prefix.
     * @param uri The namespace identifier.
     * @throws SAXException if flushing the buffered events fails.
     */
    public void prefixMapping(String prefix, String uri) throws SAXException {
        // force out the buffered events before changing the namespace context
        flushBuffer();
        if (this.prefixRewriting) {
        	// With rewriting on, only default-prefix mappings matter. A cancellation records no
        	// preference, since it is declared on demand.
        	if (prefix.length() == 0 && uri != null && uri.length() > 0) {
        		setNamespaceMappingPreference(uri, prefix);
        	}
        }
        else {
            declarePrefix(prefix, uri);
        }
    }

    /* --------------------------------------------------------------------
     * Helpers for handling namespace declarations
     * --------------------------------------------------------------------
     */

    /**
     * Declares a prefix, pushing a new namespace context first if none
     * has been pushed for the pending element.
     * @return the result of the namespace support's declaration.
     */
    private boolean declarePrefix(String ns, String uri) {
        // ensure we have a context pushed
        if (!contextPushed) {
            namespaces.pushContext();
            contextPushed = true;
        }
        // declare the prefix
        return namespaces.declarePrefix(ns, NoNamespace.saxNormalize(uri));
    }

    /**
     * Writes out the buffered events, emitting the prefix mappings
     * before each buffered element.
     */
    private void flushBuffer() throws SAXException {
        if (!buffer.isEmpty()) {
            List eventList = buffer.getEventList();
            for (int i = 0, size=eventList.size(); i < size; i++) {
                XmlContentEvent contentEvent = (XmlContentEvent)eventList.get(i);
                // Every buffered element gets exactly one namespace context, pushed here or
                // earlier by declarePrefix. endElement pops exactly one, so pushes and pops stay
                // paired.
                if (contentEvent.getNodeKind() == XmlNodeKind.ELEMENT) {
                    // if context was not pushed, then we push now
                    if (!contextPushed) {
                        namespaces.pushContext();
                    }
                    // the next element needs a context of its own
                    contextPushed = false;
                    // emit prefix mappings
                    emitPrefixMappings();
                }
                // emit the buffered event
                contentEvent.serialize(handler);
            }
            buffer.clear();
        }
    }
    
    /**
     * Emits the prefixes declared in the current namespace context,
     * optionally in lexicographical order.
     */
    private void emitPrefixMappings() throws SAXException {
        if (orderPrefixMappings) {
        	// we will insert these values in the list in lexicographical order
        	LinkedList orderedPrefixList = new LinkedList();
        	for (Enumeration e = namespaces.getDeclaredPrefixes(); e.hasMoreElements(); ) {
        		final String prefix = (String)e.nextElement();
        		// find the place where we should insert the prefix in the ordered list
        		int insertionPoint = -1; // so we can insertionPoint++ in the loop the first time
        		boolean prefixInserted = false;
        		for (Iterator i = orderedPrefixList.iterator(); 
	                 i.hasNext() && prefixInserted == false; ) {
        			insertionPoint++;
        			if (prefix.compareTo((String)i.next()) < 0) { 
        				orderedPrefixList.add(insertionPoint, prefix);
        				prefixInserted = true;
        			}
        		}
        		if (!prefixInserted) {
        			// there weren't any prefixes yet, or the prefix sorts
        			// after all previous prefixes.
        			orderedPrefixList.add(prefix);
        		}
        	}
        	// now let's emit them in order
            for (Iterator i = orderedPrefixList.iterator(); i.hasNext(); ) {
            	final String prefix = (String)i.next();
                final String uri = namespaces.getURI(prefix);
                // A prefix with no URI is emitted as NoNamespace.URI. It is not skipped, so a
                // cancellation is still written.
                if (uri != null) { 
                    handler.prefixMapping(prefix, NoNamespace.normalizeSAX(uri));
                }
                else {
                    handler.prefixMapping(prefix, NoNamespace.URI);
                }
            }
        }
        else { // emit in declaration order
	        for (Enumeration e = namespaces.getDeclaredPrefixes(); e.hasMoreElements(); ) {
	            final String prefix = (String)e.nextElement();
	            final String uri = namespaces.getURI(prefix);
	            if (uri != null) {  
	                handler.prefixMapping (prefix, NoNamespace.normalizeSAX(uri));
	            }
	            else {
	                handler.prefixMapping (prefix, NoNamespace.URI);
	            }
	        }
        }
    }

    /**
     * Ensures the namespaces that a typed value requires to be in scope are declared.
     * @param typedValue the value about to be buffered.
     * @throws SAXException if the default namespace cannot be cancelled.
     */
    private void declareRequiredNamespaces(XmlTypedValue typedValue) throws SAXException {
        if (!typedValue.isEmpty()) {
            // This passes itself as the context, so existing bindings are visible when the
            // required namespaces are computed.
            XmlTypedValue requiredNamespaces = typedValue.getRequiredInScopeNamespaces(this);
            if (!requiredNamespaces.isEmpty()) {
                for (int i=0, size=requiredNamespaces.size(); i<size; ++i) {
                    String uri = requiredNamespaces.getAtom(i).castAsString();
                    
                    // An empty atom means no namespace, and it is routed to the default namespace
                    // cancellation. Values use forElement true, so the default namespace may
                    // satisfy them.
                    if ("".equals(uri)) {
                        // the element name keeps a non-empty prefix for the default namespace
                        // being cancelled
                        String defaultUri = this.namespaces.getURI("");
                        if (defaultUri != null && !"".equals(defaultUri)) {
                            ensureNamespaceDeclared(defaultUri, false);
                        }
                        // the empty string stands for no namespace
                        ensureNamespaceDeclared(NoNamespace.URI, true);
                    }
                    else {
                        ensureNamespaceDeclared(uri, true);
                    }
                }
            }
        }
    }
    
    /**
     * Ensure that a namespace is declared in the current context, declaring
     * a generated prefix for it if not.
     * @param uri the namespace URI.
     * @param forElement true if the namespace may be used as the default
     * namespace (element names and values), false for attribute names.
     * @throws SAXException if the default namespace cannot be cancelled.
     */
    private void ensureNamespaceDeclared(String uri, boolean forElement) throws SAXException {
        if (NoNamespace.isNoNamespaceURI(uri)) {
            // the default namespace exists but must be cancelled
            String defaultUri = this.namespaces.getURI("");
            // A default namespace is cancelled only when it is bound to a non-empty URI. If there
            // is no default or it is already empty, nothing is declared.
            if (defaultUri != null && !"".equals(defaultUri)) {
                if (!declarePrefix("", NoNamespace.URI)) {
                    throw new SAXException("Can't cancel default prefix");
                }
            }
        }
        else {
            // short-circuit if it is the default namespace
            if (forElement) {
                String defaultURI = this.namespaces.getURI("");
                if (defaultURI != null && defaultURI.equals(uri)) {
                    return;
                }
            }

            // check to see if the namespace is declared
            String prefix = namespaces.getPrefix (uri);
            if (prefix == null) {
                // generate a prefix and declare it
                prefix = generatePrefix (uri, forElement);
                declarePrefix (prefix, uri);
            }
            else {
                // the namespace is only bound to the default prefix,
                // which is not usable for attributes
                if (prefix.length() == 0) {
                    if (!forElement) {
                        prefix = generatePrefix (uri, forElement);
                        declarePrefix (prefix, uri);
                    }
                }
            }
        }
    }

    /**
     * Picks a prefix for a namespace: the empty prefix if the namespace is the
     * preferred default namespace, otherwise the first unused prefix out of the
     * preferred prefix followed by the preferred prefix with 0, 1, ... appended,
     * or ns0, ns1, ... without a preference.
     * @param uri the namespace URI.
     * @param forElement true if the empty prefix may be used.
     */
    private String generatePrefix(String uri, boolean forElement) {
        if (forElement && buffer.isEmpty()) {
            if (defaultNamespaceUri != null && defaultNamespaceUri.equals(uri)
                    && !emptyPrefixDeclaredInContext()) {
                return "";
            }
        }
        
        int i;
        // If a preference is given, try it first. Otherwise generate a prefix
        // starting with ns0, ns1, ...
        String prefix;
        if (this.prefixMappings.containsKey(uri)) {
            i = 0;
            prefix = (String)this.prefixMappings.get(uri);
        }
        else {
            i = 1;
            prefix = "ns";
        }

        // With a preference, i = 0 tries the preferred prefix itself and i = n tries it with n - 1
        // appended. For "xs" with "xs" and "xs0" taken, "xs1" is returned. Without a preference i
        // starts at 1, so candidates run "ns0", "ns1", and so on. A candidate is free only when
        // getURI returns null.
        while (true) {
            final String preferredCandidate;
            if (i > 0) {
                preferredCandidate = prefix + Integer.toString(i - 1);
            }
            else {
                preferredCandidate = prefix;
            }
            final String uriCandidate = getURI(preferredCandidate);
            if (uriCandidate == null) {
                return preferredCandidate;
            }
            i++;
        }
    }

    /**
     * Tells whether the empty prefix is already declared in the context of the pending element.
     */
    private boolean emptyPrefixDeclaredInContext() {
        if (contextPushed) {
            for (Enumeration e = namespaces.getDeclaredPrefixes(); e.hasMoreElements(); ) {
                if ("".equals(e.nextElement())) {
                    return true;
                }
            }
        }
        return false;
    }

    /* ---------------------------------------------------------------------
     * SerializationContext implementation 
     * ---------------------------------------------------------------------
     */

    public String getDefaultNamespaceForElementAndTypeNames() {
        return BackgroundSerializationContext.getInstance().getDefaultNamespaceForElementAndTypeNames();
    }

    public String getDefaultNamespaceForFunctionNames() {
        // This is the same URI that registerWellKnownPrefixes prefers to write as "fn".
        return "http://www.w3.org/2005/04/xpath-functions";
    }
    
    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return NoNamespace.getNamespaceURIForPrefix(prefix, this);
    }

    public String getURI(String prefix) {
        final String uri = namespaces.getURI(prefix);
        if (uri != null) {
            return uri;
        }
        else if (prefix.length() == 0) {
            // default mapping
            return "";
        }
        else {
            return null; // prefix not declared
        }
    }

    public String getPrefixForNamespaceURI (String uri) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        final String normalizedUri = NoNamespace.saxNormalize(uri);
        String prefix = namespaces.getPrefix(normalizedUri);
        if (prefix != null) {
            return prefix;
        }

        // the namespace may be the default namespace, which has no mapped prefix
        final String defaultUri = namespaces.getURI("");
        if (defaultUri != null) {
            if (defaultUri.equals(normalizedUri)) {
                return "";
            }
        }
        else {
            if (NoNamespace.isNoNamespaceURI(uri)) {
                return "";
            }
        }

        throw new NamespaceToPrefixResolver.NamespaceNotFoundException (uri);
    }
}
