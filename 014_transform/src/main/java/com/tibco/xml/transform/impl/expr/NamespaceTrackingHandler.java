/*
 * Sits between a sequence producer and a content handler and holds back each start tag until its
 * attributes and namespace declarations have arrived. This lets it drop declarations that only
 * repeat a binding already in scope. The pending tag is flushed by whatever event comes next: a
 * child element, text, a comment, a processing instruction, a prefix mapping, or its own end tag,
 * which closes it in the same step. Namespace scopes are tracked lazily. mDepth counts open
 * elements whose context has not yet been pushed on mNamespaces, contexts are pushed only when a
 * declaration is actually forwarded, and endElement pops them again.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.helpers.NamespaceSupport;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;

import java.io.PrintStream;
import java.io.StringWriter;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Sequence handler that buffers each start tag together with its attributes
 * and namespace declarations, and forwards to a content handler only the
 * namespace declarations that are not already in scope.
 */
final class NamespaceTrackingHandler
    implements XmlSequenceHandler {

    /**
     * Receives the filtered events; every forwarded call goes here.
     */
    private final XmlContentHandler mHandler;

    /**
     * Set when a startElement has been seen but not yet forwarded.
     */
    private boolean mStartElementPending = false;

    /**
     * Holds the bindings forwarded so far. It stays null until the first declaration is actually
     * forwarded.
     */
    private NamespaceSupport mNamespaces;

    /**
     * True when prefixMapping has already counted the coming element in mDepth, so its
     * startElement must not count it again.
     */
    private boolean mNamespaceDeclared = false;

    /**
     * Number of open elements whose namespace context has not been pushed on mNamespaces.
     * endElement decrements it for such elements and pops a context only once it is zero.
     */
    private int mDepth = 0;

    /**
     * The buffered start tag. A non-null name means a start tag is held and attributes may still
     * be added to it.
     */
    private ExpandedName mElementName;
    private SmElement mElementDecl;
    private SmType mElementType;

    /**
     * Parallel arrays for the buffered attributes, filled up to mCountAttributes and doubled when
     * full: 4 slots, then 8 when the fifth attribute arrives, then 16.
     */
    private ExpandedName[] mAttributeNames;
    private XmlTypedValue[] mAttributeValues;
    private SmAttribute[] mAttributeDecls;
    private int mCountAttributes;
    private static final int INITIAL_ATTRIBUTE_CAPACITY = 4;

    /**
     * The prefix declarations associated with the start tag. We buffer these as
     * we need to filter out the ones that are already in scope.
     */
    private String[] mPrefixes;
    /**
     * Parallel to mPrefixes. A null or empty URI means the prefix is being undeclared.
     */
    private String[] mUris;
    private int mCountNamespaces;
    /**
     * Both namespace arrays start with 8 slots and double together when full.
     */
    private static final int INITIAL_NAMESPACE_CAPACITY = 8;

    /**
     * Returns the depth, pending and declaration flags to their start state and empties the
     * tracked scopes, so the instance can serve another document; startDocument does the same
     * before forwarding.
     */
    public void reset() {
        if (mNamespaces != null) {
            mNamespaces.reset();
        }
        this.mNamespaceDeclared = false;
        this.mDepth = 0;
        this.mStartElementPending = false;
    }
    
    public NamespaceTrackingHandler(XmlContentHandler content) {
        mHandler = content;
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        mHandler.setDocumentLocator(locator);
    }

    /**
     * Sequence and fragment boundaries carry nothing to filter and are dropped.
     */
    @Override
    public void startSequence() {
    }
    @Override
    public void endSequence() {
    }
    @Override
    public void startFragment() {
    }
    @Override
    public void endFragment() {
    }

    @Override
    public void startDocument() throws SAXException {
        if (mNamespaces != null) {
            mNamespaces.reset();
        }
        this.mNamespaceDeclared = false;
        this.mDepth = 0;
        this.mStartElementPending = false;
        mHandler.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        mHandler.endDocument();
    }

    @Override
    public void prefixMapping(String prefix, String namespaceURI)
        throws SAXException {
        // Prefix mappings precede the start tag they belong to, so a tag still pending here is the
        // new element's parent. It must be written first, left open, before this declaration is
        // buffered.
        if (mStartElementPending) {
            flushPending(false);
            mStartElementPending = false;
        }

        // Counts the coming element in mDepth once, however many prefixes it declares;
        // startElement then sees mNamespaceDeclared and skips its own increment.
        if (!this.mNamespaceDeclared) {
            this.mDepth++;
            this.mNamespaceDeclared = true;
        }

        /**
         * If the prefix was already declared for this element, replace the
         * old binding since only the last one should be output.
         */
        for (int i = 0; i < mCountNamespaces; i++) {
            // Prefixes match by identity or by equals, so a null prefix matches only another null.
            if (mPrefixes[i] == prefix || (mPrefixes[i] != null && mPrefixes[i].equals(prefix))) {
                mUris[i] = namespaceURI;
                return;
            }
        }

        // Allocates the buffers on the first declaration. A non-zero count without arrays is
        // rejected with a RuntimeException.
        if (mPrefixes == null) {
            if (mCountNamespaces != 0) {
                throw new RuntimeException();
            }
            mPrefixes = new String[INITIAL_NAMESPACE_CAPACITY];
            mUris = new String[INITIAL_NAMESPACE_CAPACITY];
        } else if (mCountNamespaces >= mPrefixes.length) {
            String[] prefixesOld = mPrefixes;
            mPrefixes = new String[mPrefixes.length * 2];
            System.arraycopy(prefixesOld, 0, mPrefixes, 0, prefixesOld.length);
            String[] urisOld = mUris;
            mUris = new String[mUris.length * 2];
            System.arraycopy(urisOld, 0, mUris, 0, urisOld.length);
        }
        mPrefixes[mCountNamespaces] = prefix;
        mUris[mCountNamespaces] = namespaceURI;
        mCountNamespaces++;
    }

    /**
     * Unlike prefixMapping, this arrives after the start tag, so it neither flushes the pending
     * tag nor counts depth. The declaration joins the buffer of the element that is already
     * pending and is written ahead of its start tag.
     */
    @Override
    public void namespace(String prefix, String namespaceURI) {
        /**
         * If the prefix was already declared for this element, replace the
         * old binding since only the last one should be output.
         */
        for (int i = 0; i < mCountNamespaces; i++) {
            if (mPrefixes[i] == prefix || mPrefixes[i].equals(prefix)) {
                mUris[i] = namespaceURI;
                return;
            }
        }

        if (mPrefixes == null) {
            if (mCountNamespaces != 0) {
                throw new RuntimeException();
            }
            mPrefixes = new String[INITIAL_NAMESPACE_CAPACITY];
            mUris = new String[INITIAL_NAMESPACE_CAPACITY];
        } else if (mCountNamespaces >= mPrefixes.length) {
            String[] prefixesOld = mPrefixes;
            mPrefixes = new String[mPrefixes.length * 2];
            System.arraycopy(prefixesOld, 0, mPrefixes, 0, prefixesOld.length);
            String[] urisOld = mUris;
            mUris = new String[mUris.length * 2];
            System.arraycopy(urisOld, 0, mUris, 0, urisOld.length);
        }
        mPrefixes[mCountNamespaces] = prefix;
        mUris[mCountNamespaces] = namespaceURI;
        mCountNamespaces++;
    }

    /**
     * Check whether the prefix is bound (to a non-empty URI for the default prefix).
     * Do not come here with a null prefix.
     */
    static private boolean isPrefixBound(String prefix, NamespaceSupport namespaces) {
        // For the default prefix, a binding to the empty URI counts as unbound, because that is
        // how the default namespace is undeclared. After xmlns="" is in scope, a further
        // undeclaration is therefore not forwarded.
        if ("".equals(prefix)) {
            final String lexicalUri = namespaces.getURI(prefix);
            return (lexicalUri != null) && !("".equals(lexicalUri));
        } else {
            return namespaces.getURI(prefix) != null;
        }
    }

    @Override
    public void startElement(ExpandedName qName, SmElement elementDecl,
            SmType type) throws SAXException {
        // A null name is rejected before any state changes.
        if (qName == null) {
            throw new IllegalArgumentException(ExpandedName.class.getName());
        }

        if (mStartElementPending) {
            /**
             * Next element is a child. Forward the current start element,
             * but do not close it.
             */
            mStartElementPending = false;
            flushPending(false);
        }

        /**
         * Buffer the new start element until its attributes and
         * namespaces are known.
         */
        mElementName = qName;
        mElementDecl = elementDecl;
        mElementType = type;

        // Counts this element in mDepth unless prefixMapping already did, then clears the flag so
        // the next element starts fresh.
        if (!mNamespaceDeclared) {
            this.mDepth++;
        }
        mNamespaceDeclared = false;

        mStartElementPending = true;
    }

    @Override
    public void endElement(ExpandedName qName, SmElement elementDecl,
            SmType type)  throws SAXException {
        try {
            if (mStartElementPending) {
                /**
                 * The element is empty: forward its start tag and close it.
                 */
                mStartElementPending = false;
                flushPending(true);
            } else {
                mHandler.endElement(qName, elementDecl, type);
            }
        } finally {
            // Runs even if forwarding fails, so depth and scopes stay aligned with the element
            // nesting. An element whose context was never pushed only lowers mDepth; otherwise its
            // pushed context is popped.
            if (this.mDepth > 0) {
                this.mDepth--;
            } else {
                mNamespaces.popContext();
            }
        }
    }

    @Override
    public void text(String pcdata, boolean isCData) throws SAXException {
        // Text ends the start tag: the tag is forwarded open so the text becomes the element's
        // content.
        if (mStartElementPending) {
            mStartElementPending = false;
            flushPending(false);
        }
        mHandler.text(pcdata, isCData);
    }
    
    @Override
    public void text(XmlTypedValue value, boolean isCData) throws SAXException {
        if (mStartElementPending) {
            mStartElementPending = false;
            flushPending(false);
        }
        mHandler.text(value, isCData);
    }

    
    /**
     * Atomic values are written as plain text through the typed text path.
     */
    public void atom(XmlAtomicValue value) throws SAXException {
        text(value, false);
    }
    
    /**
     * Writes a simple element with its value as one complete element, after flushing any pending
     * parent. It bypasses the start-tag buffer and does not change mDepth or the tracked scopes.
     */
    public void element(ExpandedName qName, SmElement elementDecl, SmType type,
            XmlTypedValue value, boolean isCData)
            throws SAXException {
        if (mStartElementPending) {
            flushPending(false);
            mStartElementPending = false;
        }
        // A prefix mapping announced for this element cannot be carried on this path, so it is
        // rejected with a RuntimeException.
        if (mNamespaceDeclared) {
            throw new RuntimeException();
        }
        mHandler.startElement(qName, elementDecl, type);
        // endElement is sent even if writing the value fails, which keeps the content handler's
        // tags balanced.
        try {
            mHandler.text(value,isCData);
        } finally {
            mHandler.endElement(qName, elementDecl, type);
        }
    }

    @Override
    public void ignorableWhitespace(String chars, boolean isCData) {
        /* don't pass on */
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        // Processing instructions end a pending start tag in the same way text does, leaving it
        // open.
        if (mStartElementPending) {
            flushPending(false);
            mStartElementPending = false;
        }
        mHandler.processingInstruction(target, data);
    }

    @Override
    public void comment(String content) throws SAXException {
        // Comments end a pending start tag too, and become content of that element.
        if (mStartElementPending) {
            flushPending(false);
            mStartElementPending = false;
        }
        mHandler.comment(content);
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        // Forwarded straight through, without flushing a pending start tag.
        mHandler.skippedEntity(name);
    }

    /**
     * Attributes arriving without a pending start element are ignored.
     */
    @Override
    public void attribute(ExpandedName qName, String value, SmAttribute attDecl) {
        if (mElementName == null) {
            return;
        }
        // A repeated attribute replaces the earlier value and declaration in place, keeping its
        // position. Names are compared by reference on localName and namespaceURI.
        for (int i = 0; i < mCountAttributes; i++) {
            if (this.mAttributeNames[i].localName == qName.localName &&
                this.mAttributeNames[i].namespaceURI == qName.namespaceURI) {
                // The string is wrapped as an untyped atomic value, so both attribute overloads
                // share one value array.
                this.mAttributeValues[i] = new XmlUntypedAtomicValue(value);
                this.mAttributeDecls[i] = attDecl;
                return;
            }
        }
        // The arrays are allocated on the first attribute and reused afterwards. Growth doubles
        // all three together so their indexes stay aligned.
        if (mAttributeNames == null) {
            if (mCountAttributes != 0) {
                throw new RuntimeException();
            }
            mAttributeNames =
                new ExpandedName[INITIAL_ATTRIBUTE_CAPACITY];
            mAttributeValues =
                new XmlTypedValue[INITIAL_ATTRIBUTE_CAPACITY];
            mAttributeDecls = new SmAttribute[INITIAL_ATTRIBUTE_CAPACITY];
        } else if (mCountAttributes >= mAttributeNames.length) {
            ExpandedName[] namesOld = mAttributeNames;
            mAttributeNames = new ExpandedName[mAttributeNames.length * 2];
            System.arraycopy(namesOld, 0, mAttributeNames, 0, namesOld.length);
            XmlTypedValue[] valuesOld = mAttributeValues;
            mAttributeValues =
                new XmlTypedValue[mAttributeValues.length * 2];
            System.arraycopy(valuesOld, 0, mAttributeValues, 0, valuesOld.length);
            SmAttribute[] declsOld = mAttributeDecls;
            mAttributeDecls = new SmAttribute[mAttributeDecls.length * 2];
            System.arraycopy(declsOld, 0, mAttributeDecls, 0, declsOld.length);
        }
        this.mAttributeNames[mCountAttributes] = qName;
        this.mAttributeValues[mCountAttributes] = new XmlUntypedAtomicValue(value);
        this.mAttributeDecls[mCountAttributes] = attDecl;
        mCountAttributes++;
    }

    /**
     * Uses the same buffering as the string overload, but stores the typed value as given.
     */
    @Override
    public void attribute(ExpandedName qName, XmlTypedValue value, SmAttribute attDecl) {
        if (mElementName == null) {
            return;
        }
        for (int i = 0; i < mCountAttributes; i++) {
            if (this.mAttributeNames[i].localName == qName.localName &&
                this.mAttributeNames[i].namespaceURI == qName.namespaceURI) {
                this.mAttributeValues[i] = value;
                this.mAttributeDecls[i] = attDecl;
                return;
            }
        }
        if (mAttributeNames == null) {
            if (mCountAttributes != 0) {
                throw new RuntimeException();
            }
            mAttributeNames =
                new ExpandedName[INITIAL_ATTRIBUTE_CAPACITY];
            mAttributeValues =
                new XmlTypedValue[INITIAL_ATTRIBUTE_CAPACITY];
            mAttributeDecls = new SmAttribute[INITIAL_ATTRIBUTE_CAPACITY];
        } else if (mCountAttributes >= mAttributeNames.length) {
            ExpandedName[] namesOld = mAttributeNames;
            mAttributeNames = new ExpandedName[mAttributeNames.length * 2];
            System.arraycopy(namesOld, 0, mAttributeNames, 0, namesOld.length);
            XmlTypedValue[] valuesOld = mAttributeValues;
            mAttributeValues =
                new XmlTypedValue[mAttributeValues.length * 2];
            System.arraycopy(valuesOld, 0, mAttributeValues, 0, valuesOld.length);
            SmAttribute[] declsOld = mAttributeDecls;
            mAttributeDecls = new SmAttribute[mAttributeDecls.length * 2];
            System.arraycopy(declsOld, 0, mAttributeDecls, 0, declsOld.length);
        }
        this.mAttributeNames[mCountAttributes] = qName;
        this.mAttributeValues[mCountAttributes] = value;
        this.mAttributeDecls[mCountAttributes] = attDecl;
        mCountAttributes++;
    }

    /**
     * Forwards the buffered namespace declarations whose binding is not
     * already in scope, then the buffered start tag and its attributes.
     * Closes the element as well if closeStartElement is set.
     */
    private void flushPending(boolean closeStartElement)
        throws SAXException {
        try {
            if (mCountNamespaces > 0) {
                boolean releaseNamespace;
                for (int i = 0; i < mCountNamespaces; i++) {
                    String uri = mUris[i];
                    // an empty namespace is treated as not declared
                    final boolean hasUri = (uri != null && uri.length() > 0);

                    // With tracked scopes, a declaration is forwarded only if it changes what is
                    // in scope. For example, if an ancestor already bound p to URI A, redeclaring
                    // p to A is dropped, while binding p to URI B is forwarded.
                    if (mNamespaces != null) {
                        if (hasUri) {
                            String nsBound = mNamespaces.getURI(mPrefixes[i]);
                            if (nsBound == null) {
                                /* prefix not bound at all */
                                releaseNamespace = true;
                            } else if (nsBound == uri ||
                                (nsBound != null && nsBound.equals(uri))) {
                                /* same binding, so nothing to do */
                                releaseNamespace = false;
                            } else {
                                /* different binding */
                                releaseNamespace = true;
                            }
                        } else {
                            /* undeclaring: only needed if the prefix is bound */
                            releaseNamespace = isPrefixBound(mPrefixes[i], mNamespaces);
                        }
                        
                    } else {
                        // Nothing has been tracked yet, so nothing is in scope: any real binding
                        // is forwarded and an undeclaration is dropped.
                        releaseNamespace = hasUri;
                    }
                    if (releaseNamespace) {
                        if (mNamespaces == null) {
                            // Created lazily, on the first forwarded declaration.
                            mNamespaces = new NamespaceSupport();
                        }
                        /* push contexts for the elements not yet tracked */
                        while (mDepth > 0) {
                            // After this loop, every open element, including the current one, has
                            // its own context, so endElement will pop for them rather than count
                            // down.
                            mNamespaces.pushContext();
                            mDepth--;
                        }
                        // A null URI is recorded as the empty string, which marks the prefix as
                        // undeclared in the tracked scope. The content handler still receives the
                        // original value.
                        mNamespaces.declarePrefix(mPrefixes[i],uri != null ? uri : "");
                        mHandler.prefixMapping(mPrefixes[i],uri);
                    }
                }
            }
        } finally {
            // Placed in finally so that even a failing forward leaves the namespace buffer empty
            // and the start tag is still written.
            mCountNamespaces = 0;

            // Skipped when no start tag is buffered.
            if (mElementName != null) {
                ExpandedName qName = mElementName;
                SmElement elementDecl = mElementDecl;
                SmType type = mElementType;
                // Attributes follow the start tag in arrival order; a replaced attribute keeps its
                // first position.
                mHandler.startElement(qName, elementDecl, type);
                    try {
                        if (mCountAttributes > 0) {
                            for (int i = 0; i < mCountAttributes; i++) {
                                mHandler.attribute(mAttributeNames[i], mAttributeValues[i], mAttributeDecls[i]);
                            }                        
                        }
                    } finally {
                        // Cleared in finally so attributes never carry over to the next element.
                        // Clearing mElementName also makes later attribute calls be ignored until
                        // the next startElement.
                        mCountAttributes = 0;
                        if (closeStartElement) {
                            try {
                                mHandler.endElement(qName, elementDecl, type);
                            } finally {
                                mElementName = null;
                                mElementDecl = null;
                                mElementType = null;
                            }
                        } else {
                            mElementName = null;
                            mElementDecl = null;
                            mElementType = null;
                        }
                    }
            }
        }
    }

    /**
     * Writes the tracked bindings of s to out as indented XML without a declaration. A null s
     * yields an empty document, and a SAXException becomes a RuntimeException.
     */
    protected static void dumpNamespaces(NamespaceSupport s, PrintStream out) {
        StringWriter writer = new StringWriter();
        DefaultXmlContentSerializer x = new DefaultXmlContentSerializer(writer, null);
        x.setOmitXmlDeclaration(Boolean.TRUE);
        x.setIndent(Boolean.TRUE);
        try {
            x.startDocument();
            try {
                if (s != null) {
                    s.serialize(x);
                }
            } finally {
                x.endDocument();
            }
        } catch (SAXException ex) {
            throw new RuntimeException();
        }
        out.println(writer.toString());
    }
}
