/*
 * Converts the push events of an XmlContentHandler into SAX2 ContentHandler and LexicalHandler
 * calls. A SAX startElement must carry all of its attributes at once, so startElement only records
 * the element in pendingElement and attribute appends to pendingAttributes. The next event of any
 * other kind calls flushStartElement, which emits the start tag. Namespace scopes live in a
 * NamespaceSupport stack: prefixMapping calls that come before an element push that element's
 * context and set contextPushed, startElement pushes only when no prefixMapping did, and
 * endElement reports endPrefixMapping for that scope and pops it. The same stack backs the
 * NamespaceResolver methods, which are passed to typed values when they are serialized.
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

public class XmlContent2SAXContent implements ContentSupplier, XmlContentHandler,
        LexicalSupplier, NamespaceResolver {
    /**
     * Stack of prefix scopes, one context per element; the current context belongs to the
     * innermost element that has been started, and every name is qualified against it.
     */
    private NamespaceSupport namespaceContext = new NamespaceSupport();

    // flag indicating whether prefixMapping was called and context pushed
    private boolean contextPushed;

    /**
     * Element whose SAX startElement has not been sent yet; null when nothing is pending, which
     * makes flushStartElement do nothing.
     */
    ExpandedName pendingElement;
    /**
     * Attributes gathered for pendingElement. The one instance is reused and cleared after each
     * flush, so a downstream handler that needs the values after its startElement returns must
     * copy them.
     */
    AttributesImpl pendingAttributes = new AttributesImpl();

    /**
     * Neither handler is ever null: every constructor and setter puts the terminating instance in
     * place of null, so event methods call them without checks.
     */
    private ContentHandler contentHandler;
    private LexicalHandler lexicalHandler;

    /**
     * The only feature name that getFeature and setFeature recognize.
     */
    private static final String NAMESPACE_PREFIXES_FEATURE =
            "http://xml.org/sax/features/namespace-prefixes";

    /*
     * SAX2 XMLReader feature
     */
    private boolean namespacePrefixes;

    /**
     * @see org.xml.sax.ContentHandler
     */
    public XmlContent2SAXContent() {
        // Both outputs start as the terminating instances until setContentHandler or
        // setLexicalHandler replaces them.
        contentHandler = ContentTermination.getInstance();
        lexicalHandler = LexicalTermination.getInstance();
    }
    
    /**
     * @see org.xml.sax.ContentHandler
     */
    public XmlContent2SAXContent(ContentHandler h) {
        // The lexical side stays terminating here, so comments reach a real handler only after
        // setLexicalHandler is called.
        if (h != null) {
            contentHandler = h;
        } else {
            contentHandler = ContentTermination.getInstance();
        }
        lexicalHandler = LexicalTermination.getInstance();
    }

    /**
     * @see org.xml.sax.ext.LexicalHandler
     */
    public XmlContent2SAXContent(LexicalHandler h) {
        // The reverse of the previous constructor: only comments reach a caller-supplied handler,
        // and content goes to the terminating instance.
        contentHandler = ContentTermination.getInstance();
        if (h != null) {
            lexicalHandler = h;
        } else {
            lexicalHandler = LexicalTermination.getInstance();
        }
    }

    /**
     * Either handler may be null, in which case a terminating handler is used.
     *
     * @see com.tibco.xml.channel.infoset.XmlContentHandler
     */
    public XmlContent2SAXContent(
            ContentHandler contentHandlerArg,
            LexicalHandler lexicalHandlerArg
            ) {
        if (contentHandlerArg != null) {
            contentHandler = contentHandlerArg;
        } else {
            contentHandler = ContentTermination.getInstance();
        }
        if (lexicalHandlerArg != null) {
            lexicalHandler = lexicalHandlerArg;
        } else {
            lexicalHandler = LexicalTermination.getInstance();
        }
    }

    /**
     * Null restores the terminating handler instead of being stored, keeping contentHandler
     * non-null.
     */
    public void setContentHandler(ContentHandler h) {
        if (h != null) {
            contentHandler = h;
        } else {
            contentHandler = ContentTermination.getInstance();
        }
    }

    public void setLexicalHandler(LexicalHandler h) {
        if (h != null) {
            lexicalHandler = h;
        } else {
            lexicalHandler = LexicalTermination.getInstance();
        }
    }

    /**
     * @see org.xml.sax.XMLReader
     */
    public boolean getFeature(String name)
            throws SAXNotRecognizedException, SAXNotSupportedException {
        // Any other name, including null, raises SAXNotRecognizedException.
        if (NAMESPACE_PREFIXES_FEATURE.equals(name)) {
            return namespacePrefixes;
        }
        throw new SAXNotRecognizedException(name);
    }

    /**
     * @see org.xml.sax.XMLReader
     */
    public void setFeature(String name, boolean value)
            throws SAXNotRecognizedException, SAXNotSupportedException {
        // startElement reads the flag when it collects declarations, so a change applies to
        // elements started afterwards.
        if (NAMESPACE_PREFIXES_FEATURE.equals(name)) {
            namespacePrefixes = value;
        } else {
            throw new SAXNotRecognizedException(name);
        }
    }

    /**
     * @see org.xml.sax.ContentHandler
     */
    public void setDocumentLocator(final Locator locator) {
        contentHandler.setDocumentLocator(locator);
    }

    /**
     * @see org.xml.sax.ContentHandler
     */
    public void startDocument() throws SAXException {
        // reset namespace context and contextPushed flag
        namespaceContext.reset();
        // Clearing the flag stops a prefixMapping left over from an earlier document that stopped
        // part-way from making the first element skip its own push.
        contextPushed = false;
        contentHandler.startDocument();
    }

    /**
     * @see org.xml.sax.ContentHandler
     */
    public void endDocument() throws SAXException {
        contentHandler.endDocument();
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler
     */
    public void startElement(
            final ExpandedName name,
            final SmElement elementDef,
            final SmType typeDef) throws SAXException {
        // The flush comes first so the previous pending element is emitted while its own context
        // is still current; pushing this element's context first would qualify the parent's name
        // against the child's declarations.
        flushStartElement();

        // Nothing is sent yet: the start tag waits here for the attribute calls that follow.
        pendingElement = name;
    
        // push new namespace context unless prefixMapping already pushed it.
        // Prefix to namespace mappings are not added to SAX2 attributes if
        // namespacePrefixes flag is not set.
        if (!contextPushed) {
            namespaceContext.pushContext();
        } else {
            // Clearing the flag hands the pushed context to this element, so the next
            // prefixMapping opens a fresh context for the next child.
            contextPushed = false;
        }

        if (namespacePrefixes) { // add namespace declarations as SAX2 attributes
            // getDeclaredPrefixes lists only prefixes declared in this element's own context, so
            // inherited bindings are not repeated. Example: with prefix a declared on the parent
            // and b on this element, only b is added here.
            Enumeration prefixes = namespaceContext.getDeclaredPrefixes();
            while (prefixes.hasMoreElements()) {
                String prefix = (String) prefixes.nextElement();
                String absoluteUri = namespaceContext.getURI(prefix);
    
                // Each declaration becomes an attribute named from a namespace-kind QName built
                // from the prefix, with an empty namespace URI and the bound URI as its value.
                QName qname = ExpandedName.makeName(
                        NoNamespace.URI,
                        prefix).getQName((String) null, XmlNodeKind.NAMESPACE);
                pendingAttributes.addAttribute(
                        "", qname.getLocalName(), qname.toString(), null, absoluteUri);
            }
        }
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler
     */
    public void endElement(
            final ExpandedName name,
            final SmElement elementDef,
            final SmType typeDef) throws SAXException {
        // Flushing first means an element with no content still gets its startElement, immediately
        // followed by this endElement.
        flushStartElement();
    
        String ns = name.getNamespaceURI();
        String localName = name.getLocalName();
        String absoluteUri = NoNamespace.saxNormalize(ns);
        // The name is qualified before the pop below, so it resolves against the same context as
        // its start tag.
        contentHandler.endElement(
                absoluteUri,
                localName,
                qualifyName(ns, localName));
    
        // endPrefixMapping is sent for each prefix declared on this element, after its endElement,
        // following the SAX order in which a prefix scope closes after its element.
        Enumeration prefixes = namespaceContext.getDeclaredPrefixes();
        while (prefixes.hasMoreElements()) {
            String prefix = (String) prefixes.nextElement();
            contentHandler.endPrefixMapping(prefix);
        }

        // Dropping this element's bindings restores the parent's context for any following
        // siblings.
        namespaceContext.popContext();
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler
     */
    public void attribute(
            final ExpandedName attrName,
            final String value,
            final SmAttribute attrDef) throws SAXException {
        // The name is qualified now, against the context of the still-pending element, and only
        // stored; it is sent with the element at the next flush.
        String ns = attrName.getNamespaceURI();
        String localName = attrName.getLocalName();

        String absoluteUri = NoNamespace.saxNormalize(ns);
        pendingAttributes.addAttribute(
                absoluteUri, localName, qualifyAttributeName(ns, localName), null, value);
    }
    
    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler
     */
    public void attribute(
            final ExpandedName attrName,
            final XmlTypedValue value,
            final SmAttribute attrDef) throws SAXException {
        // The value is serialized at once with this object as its NamespaceResolver, so any
        // namespace lookups it makes see the bindings in scope for the pending element.
        String ns = attrName.getNamespaceURI();
        String localName = attrName.getLocalName();

        String absoluteUri = NoNamespace.saxNormalize(ns);
        pendingAttributes.addAttribute(
                absoluteUri,
                localName,
                qualifyAttributeName(ns, localName),
                null,
                value.getSerializedForm(this));
    }

    /**
     * Resolves the qualified name of an element: the local name alone when it has
     * no namespace or the namespace is the current default namespace, otherwise
     * the declared prefix followed by ':' and the local name.
     * @param ns Namespace that the local name relates to.
     * @param localName local name to qualify
     * @return String containing the qualified name for the local name:namespace.
     * @throws SAXException If no prefix found for namespace.
     */
    private String qualifyName(final String ns, final String localName) throws SAXException {
        // no namespace: unqualified name
        if (NoNamespace.isNoNamespaceURI(ns)) {
            return localName;
        }
    
        // The URI is put into the SAX form prefixMapping used when declaring it, so the lookups
        // below match.
        String absoluteUri = NoNamespace.saxNormalize(ns);

        try {
            // if current namespace has default prefix return local name
            String defaultNS = namespaceContext.getURI("");
            if (defaultNS != null && defaultNS.equals(absoluteUri)) {
                return localName;
            }

            // NamespaceSupport.getPrefix does not return the empty default prefix, which is why
            // the default case is handled above. Example: with the default bound to urn:a and p
            // bound to urn:b, {urn:a}item gives item and {urn:b}item gives p:item.
            String prefix = namespaceContext.getPrefix(absoluteUri);
            if (prefix == null) {
                // Thrown only to be caught below and wrapped, so callers see a SAXException for a
                // namespace with no prefix in scope.
                throw new NamespaceToPrefixResolver.NamespaceNotFoundException(ns);
            } else {
                return (prefix + ':' + localName);
            }
        } catch (NamespaceToPrefixResolver.NamespaceNotFoundException ex) {
            throw new SAXException(ex);
        }
    }

    /**
     * Attribute version of qualifyName: under the XML namespaces rules an unprefixed attribute has
     * no namespace, so the default namespace is never used here. A namespaced attribute therefore
     * needs a non-empty prefix in scope, or a SAXException results.
     */
    private String qualifyAttributeName(final String ns, final String localName) throws SAXException {
        // no namespace: unqualified name
        if (NoNamespace.isNoNamespaceURI(ns)) {
            return localName;
        }
	
        try {
            String absoluteUri = NoNamespace.saxNormalize(ns);
            String prefix = namespaceContext.getPrefix(absoluteUri);
            if (prefix == null) {
                throw new NamespaceToPrefixResolver.NamespaceNotFoundException(ns);
            } else {
                return (prefix + ':' + localName);
            }
        } catch (NamespaceToPrefixResolver.NamespaceNotFoundException ex) {
            throw new SAXException(ex);
        }
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler
     */
    public void text(final String sVal, final boolean keepLater) throws SAXException {
        // Any pending start tag is sent first so the characters land inside that element; the
        // whole string goes out in one characters call.
        flushStartElement();
        contentHandler.characters(sVal.toCharArray(), 0, sVal.length());
    }

    /**
     * Typed text is serialized with this object as resolver, just as typed attributes are.
     */
    public void text(XmlTypedValue typedValue, boolean ignorable) throws SAXException {
        flushStartElement();
        String s = typedValue.getSerializedForm(this);
        contentHandler.characters(s.toCharArray(), 0, s.length());
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler
     */
    public void ignorableWhitespace(
            final String sVal,
            final boolean keepLater) throws SAXException {
    
        flushStartElement();
        contentHandler.ignorableWhitespace(sVal.toCharArray(), 0, sVal.length());
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler
     */
    public void processingInstruction(
            final String target,
            final String data) throws SAXException {
    
        flushStartElement();
        contentHandler.processingInstruction(target, data);
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler
     */
    public void comment(final String comment) throws SAXException {
        flushStartElement();
        // Comments go to the lexical handler, yet still flush first so the start tag precedes them
        // in document order.
        lexicalHandler.comment(comment.toCharArray(), 0, comment.length());
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler
     */
    public void prefixMapping(
            final String prefix,
            final String uri) throws SAXException {
        // The mapping belongs to the next child, so the parent's pending start tag must go out
        // first under the parent's own context.
        flushStartElement();

        // push new namespace context, if a previous prefixMapping has not already done it
        if (!contextPushed) {
            // Several mappings on one element share the context pushed by the first; startElement
            // later sees contextPushed and skips its own push.
            namespaceContext.pushContext();
            contextPushed = true;
        }

        String absoluteUri = NoNamespace.saxNormalize(uri);
    
        // declare prefix in current namespace context
        if (!namespaceContext.declarePrefix(prefix, absoluteUri)) {
            // NamespaceSupport.declarePrefix returns false for the reserved prefixes xml and
            // xmlns; these fail with IllegalArgumentException, not SAXException.
            throw new IllegalArgumentException("prefix=" + prefix + ", uri=" + absoluteUri);
        }
    
        // startPrefixMapping goes out before the element's own startElement, as SAX orders them.
        contentHandler.startPrefixMapping(prefix, absoluteUri);
    }
    
    public void skippedEntity(String name) throws SAXException {
        contentHandler.skippedEntity(name);
    }

    /*
     * NamespaceResolver interface
     */
    public String getPrefixForNamespaceURI(
            final String uri) throws NamespaceNotFoundException {
        
        // Having no namespace maps to the empty prefix instead of failing.
        if (NoNamespace.isNoNamespaceURI(uri)) {
            return "";
        }
	    
        String absoluteUri = NoNamespace.saxNormalize(uri);
        // A namespace bound only as the default has no non-empty prefix here, so it ends in
        // NamespaceNotFoundException.
        String prefix = namespaceContext.getPrefix(absoluteUri);
        if (prefix != null) {
            return prefix;
        } else {
            throw new NamespaceToPrefixResolver.NamespaceNotFoundException(uri);
        }
    }

    public String getNamespaceURIForPrefix(final String prefix) throws PrefixNotFoundException {
	    
        // The empty prefix never fails: with no default declared it answers NoNamespace.URI,
        // whereas any other unbound prefix throws PrefixNotFoundException.
        if ("".equals(prefix)) {
            String uri = namespaceContext.getURI("");
            if (uri != null) {
                return NoNamespace.normalizeSAX(uri);
            } else {
                return NoNamespace.URI;
            }
        } else {
            String uri = namespaceContext.getURI(prefix);
            if (uri != null) {
                return NoNamespace.normalizeSAX(uri);
            } else {
                throw new PrefixToNamespaceResolver.PrefixNotFoundException(prefix);
            }
        }
    }

    /**
     * Returns the stored SAX form without normalizeSAX, and null for an unbound prefix, unlike
     * getNamespaceURIForPrefix.
     */
    public String getURI(String prefix) {
        return namespaceContext.getURI(prefix);
    }

    /*
     * Utility methods
     */
    private void flushStartElement() throws SAXException {
        // Emits the deferred start tag with every attribute gathered so far, then clears both
        // fields so further calls send nothing.
        if (pendingElement != null) {
            String ns = pendingElement.getNamespaceURI();
            String localName = pendingElement.getLocalName();
            String absoluteUri = NoNamespace.saxNormalize(ns);
            contentHandler.startElement(
                    absoluteUri,
                    localName,
                    qualifyName(ns, localName),
                    pendingAttributes);
            pendingElement = null;
            // Clearing after the call is what lets one Attributes object be reused; the handler
            // sees its contents only during startElement.
            pendingAttributes.clear();
        }
    }


    /**
     * @return The ContentHandler.
     */
    public ContentHandler getContentHandler() {
        // Returns the terminating instance when no handler was set, never null.
        return contentHandler;
    }


}
