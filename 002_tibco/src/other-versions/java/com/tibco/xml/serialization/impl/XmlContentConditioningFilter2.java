/*
 * Streams XML content events to a downstream handler while making sure each element namespace is
 * declared, along with each attribute namespace and each namespace a typed value needs, under a
 * prefix not already taken in scope. A start element and the attributes, text and other events
 * after it are held in an OutputBuffer2 until the next start element, end element or prefix
 * mapping. At that point flushEvents pushes a NamespaceSupport2 context for the element if none
 * was pushed yet, emits the prefix mappings declared in it, and replays the buffer. endElement
 * pops that context, so start and end calls must pair up. Prefixes come from caller-set
 * preferences, a table of well-known URIs, or generated ns0, ns1, ... names, and the filter acts
 * as its own SerializationContext so typed values resolve against the prefixes it is building.
 */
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
 * A SAX filter which ensures namespaces are declared and are unique
 */
public final class XmlContentConditioningFilter2 implements XmlContentFilter, SerializationContext {
    // the current output xml state
    private NamespaceSupport2 namespaceSupport = new NamespaceSupport2();
    /**
     * True once a namespace context has been pushed for the pending element, so declarations made
     * before its start event is flushed land in that element's context; flushEvents pushes one
     * itself if none was, then clears this flag so the next element gets a fresh context.
     */
    private boolean contextPushed = false;

    // the buffered events of the current start element until its namespaces are flushed
    private OutputBuffer2 outputBuffer = new OutputBuffer2();
    /**
     * Set from startElement until endElement; while set, text, comments, processing instructions
     * and similar events are buffered behind the start element instead of forwarded, and
     * attributes are only accepted in this state (outside it they are ignored).
     */
    private boolean inElement = false;
    /**
     * Maps a namespace URI to its preferred prefix for generatePrefix; held per instance, so
     * preferences added through setNamespaceMappingPreference affect only this filter.
     */
    private final Map wellKnownPrefixes = new HashMap();

    /**
     * URI that may be written with the empty prefix when it is an element namespace; only one is
     * held, so a later preference replaces an earlier one.
     */
    private String defaultNamespaceUri;
    /**
     * When true, incoming non-default prefix mappings are dropped and prefixes are generated
     * instead; see prefixMapping.
     */
    private boolean prefixRewriting = false;
    /**
     * When true, emitPrefixMappings sorts each element's declarations with String.compareTo before
     * emitting them.
     */
    private boolean orderPrefixMappings = false;
    // the next handler in the pipeline
    private XmlContentHandler handler;

    /**
     * Leaves the downstream handler null, so setXmlContentHandler must be called before any event
     * arrives, since the event methods forward to it.
     */
    public XmlContentConditioningFilter2() {
        registerWellKnownPrefixes();
        this.handler = null;
    }

    public XmlContentConditioningFilter2(XmlContentHandler handler) {
        registerWellKnownPrefixes();
        this.handler = handler;
    }

    /**
     * Called by both constructors so each instance starts from the same URI-to-prefix table, which
     * setNamespaceMappingPreference may then extend or override.
     */
    private void registerWellKnownPrefixes() {
        // register some default well-known ones
        wellKnownPrefixes.put("http://www.w3.org/1999/XSL/Transform", "xsl");
        wellKnownPrefixes.put("http://www.w3.org/2001/XMLSchema", "xs");
        wellKnownPrefixes.put("http://www.w3.org/2001/XMLSchema-datatypes", "xsd");
        wellKnownPrefixes.put("http://www.w3.org/2001/XMLSchema-instance", "xsi");
        wellKnownPrefixes.put("http://schemas.xmlsoap.org/soap/envelope/", "SOAP-ENV");
        wellKnownPrefixes.put("http://schemas.xmlsoap.org/soap/encoding/", "SOAP-ENC");
        wellKnownPrefixes.put("http://www.w3.org/2005/04/xpath-functions", "fn");
    }

    /**
     * Set a mapping preference for a namespace URI
     * @param uri the namespace URI used as a preference for generating a prefix
     * @param prefix the prefix. Cannot be null.
     * If this is zero length then this is being used as a preference for the default namespace. There can be only one default namespace URI per input document
     * @throws IllegalArgumentException if uri is null or zero length
     */
    public void setNamespaceMappingPreference(String uri, String prefix) {
        if (uri == null || uri.length() == 0) {
            throw new IllegalArgumentException("uri is null or zero length. A cancellation cannot be used as a mapping preference.");
        }
        // A non-empty prefix becomes a per-URI preference; an empty one records the URI as the
        // default-namespace candidate. The prefix must be non-null because its length is read.
        if (prefix.length() > 0) {
            wellKnownPrefixes.put(uri, prefix);
        } else {
            this.defaultNamespaceUri = uri;
        }
    }

    /**
     * Set whether to order prefix mappings for each element alphabetically.
     * Default is false.
     * @param orderPrefixMappings true to order prefix mappings for each element alphabetically
     */
    public void setOrderPrefixMappings(boolean orderPrefixMappings) {
        this.orderPrefixMappings = orderPrefixMappings;
    }

    /**
     * Set whether prefix mappings should be obeyed (false), or a new serialization should be generated (true)
     * @param prefixRewriting true to generate new prefixes
     */
    public void setPrefixRewriting(boolean prefixRewriting) {
        this.prefixRewriting = prefixRewriting;
    }

    // xmlcontenthandler interface
    public void setDocumentLocator(Locator locator) {
        handler.setDocumentLocator(locator);
    }

    public void setXmlContentHandler(XmlContentHandler handler) {
        this.handler = handler;
    }

    /**
     * Clears namespace state left from an earlier document so the same filter can be reused.
     */
    public void startDocument() throws SAXException {
        namespaceSupport.reset();
        contextPushed = false;
        handler.startDocument();
        inElement = false;
    }

    public void endDocument() throws SAXException {
        try {
            handler.endDocument();
        } catch (SAXException e) {
            throw e;
        } finally {
            // Reset in finally so namespace state is cleared even when the downstream handler
            // throws.
            namespaceSupport.reset();
        }
        inElement = false;
    }

    public void startElement(ExpandedName expandedName, SmElement smElement, SmType smType) throws SAXException {
        // Flush the previous element first; otherwise this element's declarations would be added
        // to the previous element's still-pending context and emitted with its start event.
        if (outputBuffer.getNumberOfEvents() > 0) {
            flushEvents();
        }
        // isElement true lets an element reuse the in-scope default namespace or take the
        // preferred default URI with the empty prefix.
        declareNamespace(expandedName.namespaceURI, true);
        outputBuffer.startElement(expandedName, smElement, smType);
        inElement = true;
    }

    public void attribute(ExpandedName expandedName, XmlTypedValue xmlTypedValue, SmAttribute smAttribute) throws SAXException {
        if (inElement) {
            String attributeNamespace = expandedName.getNamespaceURI();
            // Unqualified attributes need no declaration; a qualified one is declared with
            // isElement false, so it gets a non-empty prefix, because an unprefixed attribute is
            // in no namespace.
            if (!NoNamespace.isNoNamespaceURI(attributeNamespace)) {
                declareNamespace(attributeNamespace, false);
            }
            // Namespaces used inside the value itself are also declared on the buffered element so
            // they are in scope where the value is written.
            declareRequiredNamespaces(xmlTypedValue);
            outputBuffer.attribute(expandedName, xmlTypedValue, smAttribute);
        }
    }

    /**
     * Same as the typed overload, but a plain string carries no namespaces of its own, so only the
     * attribute name is declared.
     */
    public void attribute(ExpandedName expandedName, String value, SmAttribute smAttribute) throws SAXException {
        if (inElement) {
            String attributeNamespace = expandedName.getNamespaceURI();
            if (!NoNamespace.isNoNamespaceURI(attributeNamespace)) {
                declareNamespace(attributeNamespace, false);
            }
            outputBuffer.attribute(expandedName, value, smAttribute);
        }
    }

    /**
     * While an element is open its start event is still buffered, so text must be queued behind it
     * to keep event order; outside, it goes straight through.
     */
    public void text(String text, boolean isWhitespace) throws SAXException {
        if (inElement) {
            outputBuffer.text(text, isWhitespace);
        } else {
            handler.text(text, isWhitespace);
        }
    }

    public void text(XmlTypedValue xmlTypedValue, boolean isWhitespace) throws SAXException {
        if (inElement) {
            // Namespaces the typed text needs are declared on the still-buffered start element
            // before the text is queued, so they appear in that element's prefix mappings.
            declareRequiredNamespaces(xmlTypedValue);
            outputBuffer.text(xmlTypedValue, isWhitespace);
        } else {
            handler.text(xmlTypedValue, isWhitespace);
        }
    }

    public void endElement(ExpandedName expandedName, SmElement smElement, SmType smType) throws SAXException {
        // The end event must follow the buffered start element and content, so the buffer is
        // flushed first.
        flushEvents();
        try {
            handler.endElement(expandedName, smElement, smType);
        } catch (SAXException e) {
            throw e;
        } finally {
            // Pops the context pushed for this element in declarePrefix or flushEvents, even if
            // the downstream handler throws.
            namespaceSupport.popContext();
        }
        // inElement goes false even though the parent is still open; the buffer is empty here, so
        // later parent text can go straight to the handler without reordering.
        inElement = false;
    }

    /**
     * Processing instructions, comments, ignorable whitespace and skipped entities follow the same
     * rule as text: buffered while an element is open, forwarded otherwise.
     */
    public void processingInstruction(String target, String data) throws SAXException {
        if (inElement) {
            outputBuffer.processingInstruction(target, data);
        } else {
            handler.processingInstruction(target, data);
        }
    }

    public void comment(String string) throws SAXException {
        if (inElement) {
            outputBuffer.comment(string);
        } else {
            handler.comment(string);
        }
    }

    public void ignorableWhitespace(String value, boolean mixed) throws SAXException {
        if (inElement) {
            outputBuffer.ignorableWhitespace(value, mixed);
        } else {
            handler.ignorableWhitespace(value, mixed);
        }
    }

    public void skippedEntity(String string) throws SAXException {
        if (inElement) {
            outputBuffer.skippedEntity(string);
        } else {
            handler.skippedEntity(string);
        }
    }

    public void prefixMapping(String prefix, String namespaceURI) throws SAXException {
        // Flush first so a pending element's start event goes out with its own declarations before
        // this mapping, which belongs to the next element, opens a new context.
        flushEvents();
        if (prefixRewriting) {
            // With rewriting on, only a default-namespace mapping is kept, as the preferred URI
            // for the empty prefix; other incoming prefixes are discarded and regenerated later as
            // needed.
            if (prefix.length() == 0) {
                setNamespaceMappingPreference(namespaceURI, prefix);
            }
        } else {
            // Without rewriting, the incoming prefix is declared exactly as given, in the context
            // of the element that follows.
            declarePrefix(prefix, namespaceURI);
        }
    }

    // xmlcontenthandler interface end

    private boolean declarePrefix(String prefix, String uri) {
        // Contexts are pushed lazily: the first declaration for a pending element pushes its
        // context, and later ones reuse it until flushEvents clears contextPushed.
        if (!contextPushed) {
            namespaceSupport.pushContext();
            contextPushed = true;
        }
        // The URI is normalized to the form NamespaceSupport2 stores; declareNamespace checks the
        // returned boolean when cancelling the default namespace.
        return namespaceSupport.declarePrefix(prefix, NoNamespace.saxNormalize(uri));
    }

    private void flushEvents() throws SAXException {
        int numEvents = outputBuffer.getNumberOfEvents();
        if (numEvents == 0) {
            return;
        }
        // Only the first numEvents entries of the returned array are replayed, matching the count
        // read above.
        XmlContentEvent[] events = outputBuffer.getEvents();
        for (int i = 0; i < numEvents; i++) {
            XmlContentEvent event = events[i];
            // Since startElement flushes before buffering, the buffer holds at most one start
            // element, always first; it receives the namespace context and prefix mappings before
            // being sent.
            if (event instanceof XmlStartElementEvent) {
                // If no declaration pushed a context, one is pushed here so endElement has a
                // context to pop for this element.
                if (!contextPushed) {
                    namespaceSupport.pushContext();
                }
                contextPushed = false;
                if (namespaceSupport.anyDeclaredPrefixes()) {
                    emitPrefixMappings();
                }
                ((XmlStartElementEvent)event).serialize(handler);
            } else {
                event.serialize(handler);
            }
        }
        // Clearing makes the next flush a no-op until new events are buffered.
        outputBuffer.clear();
    }

    private void emitPrefixMappings() throws SAXException {
        if (orderPrefixMappings) {
            // get declared prefixes into ordered collection of prefixes
            LinkedList declaredPrefixes = new LinkedList();
            // Insertion sort: each prefix goes before the first larger entry, else at the end. For
            // declared prefixes xs, ns0 and "" in that order the list grows [xs], then [ns0, xs],
            // then ["", ns0, xs].
            for (Enumeration e = namespaceSupport.getDeclaredPrefixes(); e.hasMoreElements();) {
                String prefix = (String)e.nextElement();

                // not efficient but it doesn't have to be
                int currentIndex = -1;
                boolean added = false;
                for (Iterator i = declaredPrefixes.iterator(); i.hasNext() && !added;) {
                    currentIndex++;
                    String current = (String)i.next();
                    if (prefix.compareTo(current) < 0) {
                        declaredPrefixes.add(currentIndex, prefix);
                        added = true;
                    }
                }
                if (!added) {
                    declaredPrefixes.add(prefix);
                }
            }
            for (Iterator i = declaredPrefixes.iterator(); i.hasNext();) {
                String prefix = (String)i.next();
                // A prefix with no URI in scope is emitted as bound to NoNamespace.URI; bound URIs
                // are converted back from the stored form with normalizeSAX.
                String uri = namespaceSupport.getURIorNull(prefix);
                if (uri != null) {
                    handler.prefixMapping(prefix, NoNamespace.normalizeSAX(uri));
                } else {
                    handler.prefixMapping(prefix, NoNamespace.URI);
                }
            }
        } else {
            // Unsorted mode emits prefixes in the order NamespaceSupport2 enumerates them, with
            // the same URI handling as the sorted branch.
            for (Enumeration e = namespaceSupport.getDeclaredPrefixes(); e.hasMoreElements();) {
                String prefix = (String)e.nextElement();
                String uri = namespaceSupport.getURIorNull(prefix);
                if (uri != null) {
                    handler.prefixMapping(prefix, NoNamespace.normalizeSAX(uri));
                } else {
                    handler.prefixMapping(prefix, NoNamespace.URI);
                }
            }
        }
    }

    private void declareRequiredNamespaces(XmlTypedValue xmlTypedValue) throws SAXException {
        // Empty values need nothing; otherwise the value reports the namespaces it needs,
        // resolving against this filter as its SerializationContext.
        if (!xmlTypedValue.isEmpty()) {
            XmlTypedValue namespaces = xmlTypedValue.getRequiredInScopeNamespaces(this);
            if (!namespaces.isEmpty()) {
                for (int i = 0, len = namespaces.size(); i < len; i++) {
                    String namespace = namespaces.getAtom(i).castAsString();
                    // An empty string means no namespace; it is passed as null so that any
                    // default namespace in scope is cancelled and unprefixed names resolve to it.
                    if ("".equals(namespace)) {
                        declareNamespace(null, true);
                    } else {
                        declareNamespace(namespace, true);
                    }
                }
            }
        }
    }

    private void declareNamespace(String namespaceURI, boolean isElement) throws SAXException {
        if (namespaceURI == null) {
            // just cancel the default namespace if one exists
            if (namespaceSupport.getURI("").length() > 0) {
                if (!declarePrefix("", NoNamespace.URI)) {
                    throw new SAXException("Can't cancel default prefix");
                }
            }
        } else if (isElement && namespaceSupport.isDefaultNamespace(namespaceURI)) {
            // already have it
            return;
        } else {
            // Reuse any prefix already bound to this URI; otherwise generate one and bind it in
            // the pending element's context.
            String prefix = namespaceSupport.getPrefix(namespaceURI);
            if (prefix == null) {
                // turn that into a new prefix
                prefix = generatePrefix(namespaceURI, isElement);
                declarePrefix(prefix, namespaceURI);
            } else {
                // A URI bound only as the default namespace serves elements but not attributes,
                // which need a real prefix, so attributes get a generated one alongside the
                // default binding.
                if (prefix.length() == 0) {
                    if (isElement) {
                        return;
                    } else {
                        prefix = generatePrefix(namespaceURI, isElement);
                        declarePrefix(prefix, namespaceURI);
                    }
                }
            }
        }
    }

    /**
     * Generate a prefix for a namespace
     */
    private String generatePrefix(String namespaceURI, boolean isElement) {
        // if this is for an element then check if the default namespace prefix can be used
        if (isElement && defaultNamespaceUri != null && defaultNamespaceUri.equals(namespaceURI)) {
            // The preferred default URI gets the empty prefix only for elements; attributes always
            // fall through to a named prefix.
            return "";
        }
        String prefix;
        int count;
        // Well-known URIs try their bare prefix first (count 0), then that prefix with 0, 1, ...
        // appended; other URIs start at ns0 (count 1, suffix count - 1).
        if (wellKnownPrefixes.containsKey(namespaceURI)) {
            prefix = (String)wellKnownPrefixes.get(namespaceURI);
            count = 0;
        } else {
            prefix = "ns";
            count = 1;
        }
        while (true) {
            String newPrefix;
            if (count > 0) {
                newPrefix = prefix.concat(Integer.toString(count - 1));
            } else {
                newPrefix = prefix;
            }
            // A candidate is taken only if no in-scope context binds it. For example, if xs is
            // already bound to another URI, the XML Schema URI gets xs0; a new unknown URI while
            // ns0 and ns1 are in use gets ns2.
            if (getURI(newPrefix) == null) { // new prefix not currently in use
                return newPrefix;
            }
            count++;
        }
    }

    //
    // Implement the SerializationContext for the Types
    //

    public String getDefaultNamespaceForElementAndTypeNames() {
        // Defaults for element and type names come from the shared background context, not from
        // this filter's declarations.
        return BackgroundSerializationContext.getInstance().getDefaultNamespaceForElementAndTypeNames();
    }

    /**
     * Same URI as the fn entry in wellKnownPrefixes.
     */
    public String getDefaultNamespaceForFunctionNames() {
        return "http://www.w3.org/2005/04/xpath-functions";
    }

    /**
     * Resolve the given prefix to a namespace URI.
     * @throws PrefixToNamespaceResolver.PrefixNotFoundException if the given prefix cannot be resolved to a namespace URI
     */
    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        // Delegates to NoNamespace, passing this filter so the lookup sees the prefixes declared
        // so far.
        return NoNamespace.getNamespaceURIForPrefix(prefix, this);
    }

    public String getURI(String prefix) {
        // An unbound empty prefix maps to "" (no namespace) rather than null; any other unbound
        // prefix gives null, which generatePrefix treats as free.
        String uri = namespaceSupport.getURIorNull(prefix);
        if (uri != null) {
            return uri;
        }
        if (prefix.length() == 0) {
            return "";
        }
        return null;
    }

    public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        // Lookup uses the normalized URI, since that is the form declarePrefix stores.
        String normalizedNamespaceURI = NoNamespace.saxNormalize(namespaceURI);
        String prefix = namespaceSupport.getPrefix(normalizedNamespaceURI);
        if (prefix != null) {
            return prefix;
        }
        // The no-namespace URI takes the empty prefix only while no default namespace is bound,
        // because a bound default would capture unprefixed names.
        if (NoNamespace.isNoNamespaceURI(namespaceURI) && namespaceSupport.getURIorNull("") == null) {
            // the prefix will be ""
            return "";
        } else {
            // Otherwise the empty prefix is returned only when the default namespace is exactly
            // this URI.
            String uri = namespaceSupport.getURIorNull("");
            if (uri != null && uri.equals(normalizedNamespaceURI)) {
                return ""; // default namespace
            }
        }
        // No prefix is in scope for the URI; unlike declareNamespace, this lookup never declares
        // one.
        throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
    }
}
