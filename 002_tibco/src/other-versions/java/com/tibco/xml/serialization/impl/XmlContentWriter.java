/*
 * Writes XML markup as text to a Writer from serializer events: startDocument, then prefixMapping,
 * startElement, attribute, text, endElement and endDocument. While the OutputMethodRecognizer is
 * undecided, text, whitespace, processing instructions and comments are held in an OutputBuffer.
 * They are replayed through this same writer once the first element, or the document end, settles
 * the method; the XML declaration goes first when that method is XML. A start tag's closing ">" is
 * left pending so attributes can still follow and a childless element can be closed as "<a/>".
 * Namespace scopes live in a NamespaceSupport whose contexts are pushed before each element and
 * popped in endElement.
 */
package com.tibco.xml.serialization.impl;

import com.tibco.io.xml.XMLStreamReader;
import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.XMLSDKConfig;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlAtomicValueSerializer;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.helpers.NamespaceSupport;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.serialization.XmlContentSerializer;
import com.tibco.xml.xpath.serialization.XPath10Serializer;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 *
 * XML Content Serializer that takes SAX Input and writes to a Writer (using Writer.write()).
 *
 */
public final class XmlContentWriter implements XmlContentSerializer {

    /**
     * Scoped prefix bindings: one context per open element, pushed by prefixMapping or
     * startElement and popped by endElement; reset at both ends of the document.
     */
    private final NamespaceSupport namespaces = new NamespaceSupport();

    /**
     * True when prefixMapping has already pushed the context for the coming element, so
     * startElement must not push a second one; startElement clears it so the next element's
     * mappings open a fresh context.
     */
    private boolean started = false;

    /**
     * Holds events that arrive before the output method is known; replay feeds them back through
     * this writer's own event methods.
     */
    private final OutputBuffer buffer = new OutputBuffer();
    private final OutputMethodRecognizer methodRecognizer = new OutputMethodRecognizer();

    /**
     * Set only by setMethod and 0 otherwise; writeText checks for 4 and writeDoctype checks for 2.
     */
    private int methodType;

    // ------------------------------------------------------------
    // Properties
    // ------------------------------------------------------------

    private String version;
    /**
     * XML-style encoding name from resolveEncodingName, written into the declaration; the Java
     * name for the encoder is derived back from it.
     */
    private String encoding;
    /**
     * Null whenever cdataTracker is null; setCDATASectionElements sets the two together.
     */
    private ExpandedName[] cdataSectionElements = null;

    /**
     * False means the declaration is written; setOmitXmlDeclaration maps null to false.
     */
    private boolean omitXmlDeclaration = false;
    private boolean abbreviateEmptyTags = true;
    /**
     * Null leaves the standalone pseudo-attribute out of the declaration.
     */
    private Boolean standalone;
    private String doctypeSystem;
    private String doctypePublic;
    /**
     * Null means typed values serialize themselves; otherwise each atom is serialized through
     * this.
     */
    private XmlAtomicValueSerializer atomicValueSerializer = null;

    /**
     * Passed to the XMLStringUtilities escaping calls; it is non-null only under the zero strategy
     * of the unmappable-character setting.
     */
    private final CharsetEncoder encoder;

    /**
     * Raised by each disable-output-escaping instruction and lowered by each enable one; while
     * above zero, text is written unescaped.
     */
    private int outputEscapingDepth = 0;
    /**
     * Set by startDocument and cleared by the first startElement, so the DOCTYPE is written at
     * most once per document and always right before the root start tag.
     */
    private boolean needsDoctype;
    /**
     * True after "<qName" has been written but not its ">"; each later event closes the tag first,
     * and endElement uses it to choose the empty-element form.
     */
    private boolean startTagOpen;

    /**
     * The given Writer is used as is, with no buffering added; the encoder exists only when the
     * unmappable-character strategy is exactly 0, and any other value leaves it null.
     */
    public XmlContentWriter(final Writer aWriter, final String aEncoding) {
        writer = aWriter;
        resolveEncodingName(aEncoding);
        if (XMLSDKConfig.getIntProperty(XMLSDKConfig.KEY_HANDLE_UNMAPPABLE_CHARACTERS) == 0) {
            encoder = encoderFor(XMLStreamReader.getJavaEncodingName(encoding));
        } else {
            encoder = null;
        }
    }

    /**
     * Three strategies: positive names the charset and leaves unmappable characters to
     * OutputStreamWriter's default handling; zero hands the stream a reporting encoder and also
     * keeps it for escaping; negative uses a reporting encoder for the stream only. The result is
     * wrapped in a BufferedWriter, so nothing reaches the stream until endDocument flushes it.
     */
    public XmlContentWriter(final OutputStream aWriter, final String aEncoding) throws UnsupportedEncodingException {
        resolveEncodingName(aEncoding);
        final String javaEnc = XMLStreamReader.getJavaEncodingName(encoding);
        final int strategy = XMLSDKConfig.getIntProperty(XMLSDKConfig.KEY_HANDLE_UNMAPPABLE_CHARACTERS);
        Writer w;
        if (strategy > 0) {
            encoder = null;
            w = new OutputStreamWriter(aWriter, javaEnc);
        } else if (strategy == 0) {
            encoder = encoderFor(javaEnc);
            w = new OutputStreamWriter(aWriter, encoder);
        } else {
            encoder = null;
            w = new OutputStreamWriter(aWriter, encoderFor(javaEnc));
        }
        writer = new BufferedWriter(w);
    }

    /**
     * Gives one encoder per Charset per thread, because a CharsetEncoder holds state and must not
     * be shared across threads. Charset.forName throws for unknown or illegal names before the
     * cache is consulted. New encoders report both unmappable and malformed input instead of
     * replacing it.
     */
    private static CharsetEncoder encoderFor(final String aEncoding) {
        final Charset cset = Charset.forName(aEncoding);
        final Map charsetCache = (Map) encoderCache.get();
        CharsetEncoder encoder = (CharsetEncoder) charsetCache.get(cset);
        if (encoder == null) {
            encoder = cset.newEncoder();
            encoder.onUnmappableCharacter(CodingErrorAction.REPORT);
            encoder.onMalformedInput(CodingErrorAction.REPORT);
            charsetCache.put(cset, encoder);
        }
        return encoder;
    }

    /**
     * Per-thread map from Charset to its configured encoder, filled lazily by encoderFor.
     */
    private static final ThreadLocal encoderCache = new ThreadLocal() {
        @Override
        protected Object initialValue() {
            return new HashMap();
        }
    };

    // ------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------
    private final static char    SPACE = ' ';
    private final static char    LESS_THAN = '<';
    private final static char    GREATER_THAN = '>';
    private final static char    SLASH = '/';
    private final static char    EQUALS = '=';
    private final static char    QUOTE = '"';
    private final static char    QUESTION_MARK = '?';
    private final static char    BANG = '!';
    private final static char    HYPHEN = '-';
    private final static char    COLON = ':';
    private final static char    NEWLINE = '\n';

    // ---------------------------------------------------------------------------
    // Properties
    // ---------------------------------------------------------------------------
    private static final String DEFAULT_XML_VERSION = "1.0";

    private Writer writer;

    /**
     * Qualified names of open elements; endElement pops the name chosen at start, so the end tag
     * keeps its prefix even though that element's namespace context is popped afterwards.
     */
    private ElementNameStack elementNames = new ElementNameStack();

    /**
     * Parallel stack with one flag per open element saying whether its text goes into CDATA; it
     * exists only while CDATA section elements are configured.
     */
    private CdataSectionTracker cdataTracker = null;

    // flag set by the method() call when the method is
    // DONT_ENCODE. When this flag is set, text is escaped with
    // escapeElementChars() instead of writeEscaped().
    private boolean dontEncode = false;

    /**
     * A null encoding becomes "UTF-8" before the conversion to the XML-style name.
     */
    private void resolveEncodingName(final String aEncoding) {
        encoding = XMLStreamReader.getXMLEncodingName((aEncoding != null)? aEncoding : "UTF-8");
    }

    /**
     * Use the specified method, ignoring the result of the output method recognizer
     * @param aMethod the expanded name of the output method
     */
    public void setMethod(final ExpandedName aMethod) {
        // DONT_ENCODE only sets the flag and returns, leaving methodType and the recognizer as
        // they were.
        if (DONT_ENCODE.equals(aMethod)) {
            dontEncode = true;
            return;
        }
        methodType = OutputMethodRecognizer.getMethodType(aMethod);
        // Forces the recognizer's decision, so no buffering happens and startDocument can write
        // the declaration at once.
        methodRecognizer.override(methodType);
    }

    public void setVersion(final String aVersion) {
        this.version = aVersion;
    }

    public void setEncoding(final String aEncoding) {
        // not used
    }

    public void setOmitXmlDeclaration(final Boolean aOmit) {
        omitXmlDeclaration = (aOmit != null)? aOmit.booleanValue() : false;
    }

    public void setStandalone(final Boolean aStandalone) {
        standalone = aStandalone;
    }

    public void setDoctypeSystem(final String aDoctypeSystem) {
        doctypeSystem = aDoctypeSystem;
    }

    public void setDoctypePublic(final String aDoctypePublic) {
        doctypePublic = aDoctypePublic;
    }

    /**
     * Set the list of elements that should use {@code <![CDATA[ ... ]]>}.
     * @param aCDataSectionElements the list of elements
     */
    public void setCDATASectionElements(final ExpandedName[] aCDataSectionElements) {
        // An empty array is treated like null: no tracker, so writeText never chooses CDATA. Each
        // call builds a fresh tracker, so it belongs before the first startElement; only then does
        // the tracker's stack stay in step with the open elements.
        if (aCDataSectionElements != null && aCDataSectionElements.length > 0) {
            cdataSectionElements = aCDataSectionElements;
            cdataTracker = new CdataSectionTracker();
        } else {
            cdataSectionElements = null;
            cdataTracker = null;
        }
    }

    /**
     * not used
     */
    public void setIndent(final Boolean aIndent) {
        // NOT USED
    }

    /**
     * not used
     */
    public void setIndentChars(final String aIndentChars) {
        // NOT USED
    }

    /**
     * not used
     */
    public void setMediaType(final String aMediaType) {
        // NOT USED
    }

    /**
     * not used
     */
    public void setEscapeUriAttributes(final Boolean aEscapeUriAttributes) {
        // NOT USED
    }

    /**
     * If true, use XPath 1.0 atomic value serialization.
     * @param aXPath1CompatibleMode
     */
    public void setLegacyMode(final boolean aXPath1CompatibleMode) {
        // False clears any serializer set earlier, including one from setAtomicValueSerializer.
        if (aXPath1CompatibleMode) {
            atomicValueSerializer = XPath10Serializer.getInstance();
        } else {
            atomicValueSerializer = null;
        }
    }

    /**
     * Set the serializer for atomic values
     * @param aSerializer the serializer. Use null for the default behavior.
     */
    public void setAtomicValueSerializer(final XmlAtomicValueSerializer aSerializer) {
        atomicValueSerializer = aSerializer;
    }

    /**
     * If true, always output elements that are empty using abbreviated
     * form (eg <a/>). Default is true.
     * If FALSE, always use the expanded form (eg <a></a>).
     * @param aAbbreviateEmptyTags
     */
    public void setAbbreviateEmptyXmlTags(final boolean aAbbreviateEmptyTags) {
        abbreviateEmptyTags = aAbbreviateEmptyTags;
    }

    /**
     * Is not currently used.
     * @param locator
     */
    public void setDocumentLocator(final Locator locator) {
    }

    /**
     * The declaration is written here only when the method is already decided as XML; otherwise it
     * waits until startElement or endDocument settles the method.
     */
    public void startDocument() throws SAXException {
        namespaces.reset();
        started = false;
        needsDoctype = true;
        try {
            if (methodRecognizer.isXML()) {
                writeXmlDeclaration();
            }
        } catch (final IOException aIOException) {
            throw new SAXException(aIOException);
        }
    }

    public void endDocument() throws SAXException {
        try {
            // No element ever decided the method: the recognizer decides at the document end. The
            // declaration is then written whatever the outcome, unless omitted, and the buffered
            // events follow it.
            if (methodRecognizer.isUndecided()) {
                methodRecognizer.endDocument();
                writeXmlDeclaration();
                buffer.replay(this);
            }
            // Required for the OutputStream constructor, whose BufferedWriter would otherwise hold
            // back the tail of the output.
            writer.flush();
        } catch (final IOException aIOException) {
            throw new SAXException(aIOException);
        } finally {
            // In finally, so the scopes are cleared even when writing or flushing fails.
            namespaces.reset();
        }
    }

    public void prefixMapping(final String prefix, final String uri) {
        // The first mapping before an element pushes the context that the element will own; later
        // mappings for the same element join it.
        if (!started) {
            namespaces.pushContext();
            started = true;
        }
        // The URI is normalized before binding; a binding NamespaceSupport refuses becomes an
        // unchecked exception naming the prefix and URI.
        if (!namespaces.declarePrefix(prefix, NoNamespace.saxNormalize(uri))) {
            throw new RuntimeException("prefix=" + prefix + ", uri=" + uri );
        }
    }

    /**
     * Order matters. A parent's pending ">" is closed first. If this first element decides XML,
     * the declaration is written next; the buffered events follow whatever the method. The DOCTYPE
     * follows once, named after this element. Only then comes this element's "<qName".
     */
    public void startElement(final ExpandedName aExpandedName, final SmElement aSmElement, final SmType aSmType) throws SAXException {
        // No prefixMapping preceded this element, so push its context here; each element thus owns
        // exactly one context, which endElement pops.
        if (!started) {
            namespaces.pushContext();
        }
        started = false;
        try {
            if (startTagOpen) {
                writer.write(GREATER_THAN);
                startTagOpen = false;
            }

            if (methodRecognizer.isUndecided()) {
                methodRecognizer.startElement(aExpandedName);
                if (methodRecognizer.isXML()) {
                    writeXmlDeclaration();
                }
                // Replay re-enters this writer's text, comment and processing-instruction methods;
                // the recognizer has decided by now, so they write through, ahead of this
                // element's tag.
                buffer.replay(this);
            }
            if (needsDoctype) {
                try {
                    // The DOCTYPE root is this element's qualified name, resolved against the
                    // mappings in scope through this writer's own resolver methods.
                    writeDoctype(QName.getElementQNameAsString(aExpandedName, this, this));
                } catch (final NamespaceToPrefixResolver.NamespaceNotFoundException ex) {
                    throw new RuntimeWrapException(ex);
                }
                needsDoctype = false;
            }
            // Throws an unchecked exception when the namespace has no prefix in scope; prefixes
            // are never invented here.
            final String prefix = prefixFor(aExpandedName);
            String qName;
            if (prefix.length() > 0) {
                qName = prefix + COLON + aExpandedName.getLocalName();
            } else {
                qName = aExpandedName.getLocalName();
            }

            writer.write(LESS_THAN);
            writer.write(qName);
            startTagOpen = true;
            elementNames.push(qName);

            // Push a flag for every element whenever tracking is active, so endElement's pop
            // always matches.
            if (cdataTracker != null) {
                cdataTracker.push(isCdataElement(aExpandedName));
            }

            if (namespaces.anyDeclaredPrefixes()) {
                final Enumeration prefixes = namespaces.getDeclaredPrefixes();
                // Bindings are gathered into a HashMap first, so the order of the xmlns attributes
                // follows that map and not declaration order. For example, prefix "" is written as
                // xmlns="u" and prefix "p" as xmlns:p="v"; a null URI gives an empty value.
                final HashMap<String, String> declarations = new HashMap<String, String>();
                while (prefixes.hasMoreElements()) {
                    final String nsPrefix = (String) prefixes.nextElement();
                    declarations.put(nsPrefix, namespaces.getURI(nsPrefix));
                }
                for (final String nsPrefix : (Set<String>) declarations.keySet()) {
                    writer.write(SPACE);
                    writer.write("xmlns");
                    if (!"".equals(nsPrefix)) {
                        writer.write(COLON);
                        writer.write(nsPrefix);
                    }
                    final String uri = declarations.get(nsPrefix);
                    writer.write(EQUALS);
                    writer.write(QUOTE);
                    if (uri != null) {
                        writer.write(XMLStringUtilities.escapeAttChars(uri, encoder));
                    }
                    writer.write(QUOTE);
                }
            }
        } catch (final IOException aIOException) {
            throw new SAXException(aIOException);
        }
    }

    public void endElement(final ExpandedName aExpandedName, final SmElement aSmElement, final SmType aSmType) throws SAXException {
        // The name is popped before any writing, so the stack stays balanced even when the write
        // fails.
        final String qName = elementNames.pop();

        if (cdataTracker != null) {
            cdataTracker.pop();
        }

        try {
            // Nothing was written since the start tag, so the element is empty: "<a/>" when
            // abbreviating, otherwise "<a></a>".
            if (startTagOpen) {
                if (abbreviateEmptyTags) {
                    writer.write(SLASH);
                    writer.write(GREATER_THAN);
                } else {
                    writer.write(GREATER_THAN);
                    writer.write(LESS_THAN);
                    writer.write(SLASH);
                    writer.write(qName);
                    writer.write(GREATER_THAN);
                }
                startTagOpen = false;
            } else {
                writer.write(LESS_THAN);
                writer.write(SLASH);
                writer.write(qName);
                writer.write(GREATER_THAN);
            }
        } catch (final IOException aIOException) {
            throw new SAXException(aIOException);
        } finally {
            // Popped in finally so namespace scope stays matched with element depth even after an
            // IOException.
            namespaces.popContext();
        }
    }

    /**
     * Written straight to the writer, never buffered, and only correct while the start tag is
     * still open, so attributes must come right after their startElement. The attribute's
     * qualified name comes from this writer's resolver, and a missing prefix is rethrown
     * unchecked.
     */
    public void attribute(final ExpandedName aName, final String aValue, final SmAttribute aAttribute) throws SAXException {
        try {
            writer.write(SPACE);
            try {
                writer.write(QName.getAttributeQNameAsString(aName, this));
            } catch (final NamespaceToPrefixResolver.NamespaceNotFoundException ex) {
                throw new RuntimeWrapException(ex);
            }
            writer.write(EQUALS);
            writer.write(QUOTE);
            writer.write(XMLStringUtilities.escapeAttChars(aValue, encoder));
            writer.write(QUOTE);

        } catch (final IOException aIOException) {
            throw new SAXException(aIOException);
        }
    }

    /**
     * The typed value is first turned into text by serializeValue and then escaped like a string
     * value; a NullPointerException is printed and rethrown unchanged.
     */
    public void attribute(final ExpandedName aName, final XmlTypedValue aValue, final SmAttribute aAttribute) throws SAXException {
        try {
            writer.write(SPACE);
            try {
                writer.write(QName.getAttributeQNameAsString(aName, this));
            } catch (final NamespaceToPrefixResolver.NamespaceNotFoundException ex) {
                throw new RuntimeWrapException(ex);
            }
            writer.write(EQUALS);
            writer.write(QUOTE);
            writer.write(XMLStringUtilities.escapeAttChars(serializeValue(aValue), encoder));
            writer.write(QUOTE);
        } catch (final IOException aIOException) {
            throw new SAXException(aIOException);
        } catch (final NullPointerException ex) {
            ex.printStackTrace();
            throw ex;
        }
    }


    /**
     * While the method is undecided, the text feeds the recognizer and is buffered, not written.
     * Once decided, null or empty text is skipped without closing the start tag, so an element
     * whose only text is "" can still be written as "<a/>".
     */
    public void text(final String aText, final boolean aRawOutputHint) throws SAXException {
        try {
            if (methodRecognizer.isUndecided()) {
                methodRecognizer.text(aText, aRawOutputHint);
                buffer.text(aText, aRawOutputHint);
            } else if (aText != null && aText.length() > 0) {
                if (startTagOpen) {
                    writer.write(GREATER_THAN);
                    startTagOpen = false;
                }
                writeText(aText, false);
            }
        } catch (final IOException aIOException) {
            throw new SAXException(aIOException);
        }
    }

    /**
     * Serialized even while undecided, because the recognizer needs text; the buffer keeps the
     * typed value, so replay serializes it again through the decided path.
     */
    public void text(final XmlTypedValue aText, final boolean aRawOutputHint) throws SAXException {
        try {
            if (methodRecognizer.isUndecided()) {
                methodRecognizer.text(serializeValue(aText), aRawOutputHint);
                buffer.text(aText, aRawOutputHint);
            } else {
                final String text = serializeValue(aText);
                if (text != null && text.length() > 0) {
                    if (startTagOpen) {
                        writer.write(GREATER_THAN);
                        startTagOpen = false;
                    }
                    writeText(text, false);
                }
            }
        } catch (final IOException aIOException) {
            throw new SAXException(aIOException);
        }
    }

    /**
     * With a custom serializer, atoms are joined by single spaces: atoms a, b and c give "a b c",
     * and no atoms give "". Without one, the value serializes itself. Both paths pass this writer,
     * whose resolver methods map namespaces to the prefixes now in scope.
     */
    private String serializeValue(final XmlTypedValue aText) {
        final XmlContentWriter ser = this;
        final int size = aText.size();
        if (atomicValueSerializer != null) {
            if (size == 0) {
                return "";
            } else if (size == 1) {
                return atomicValueSerializer
                            .getSerializedForm(aText.getAtom(0), ser);
            } else {
                final StringBuffer buf = new StringBuffer();
                buf.append(atomicValueSerializer.getSerializedForm(
                        aText.getAtom(0), ser));
                for (int i = 1; i < size; i++) {
                    buf.append(' ').append(
                            atomicValueSerializer.getSerializedForm(
                                    aText.getAtom(i), ser));
                }
                return buf.toString();
            }
        } else {
            return aText.getSerializedForm(ser);
        }
    }

    /**
     * Passes the raw hint as true to writeText, so whitespace is written as is and never wrapped
     * in CDATA.
     */
    public void ignorableWhitespace(final String aText, final boolean aRawOutputHint) throws SAXException {
        try {
            if (methodRecognizer.isUndecided()) {
                methodRecognizer.text(aText, aRawOutputHint);
                buffer.ignorableWhitespace(aText, aRawOutputHint);
            } else if (aText != null && aText.length() > 0) {
                if (startTagOpen) {
                    writer.write(GREATER_THAN);
                    startTagOpen = false;
                }
                writeText(aText, true);
            }
        } catch (final IOException aIOException) {
            throw new SAXException(aIOException);
        }
    }

    /**
     * While undecided, every instruction is buffered, including the two escaping switches, which
     * therefore take effect only when replayed.
     */
    public void processingInstruction(final String aTarget, final String aData) throws SAXException {
        try {
            if (methodRecognizer.isUndecided()) {
                buffer.processingInstruction(aTarget, aData);
            } else if ("javax.xml.transform.disable-output-escaping".equals(aTarget)) {
                // The switch instructions only move the counter; they produce no output.
                outputEscapingDepth++;
            } else if ("javax.xml.transform.enable-output-escaping".equals(aTarget)) {
                outputEscapingDepth--;
            } else {
                if (startTagOpen) {
                    writer.write(GREATER_THAN);
                    startTagOpen = false;
                }
                writer.write(LESS_THAN);
                writer.write(QUESTION_MARK);
                writer.write(aTarget);
                if (aData != null && aData.length() > 0) {
                    writer.write(SPACE);
                    writer.write(aData);
                }
                writer.write(QUESTION_MARK);
                writer.write(GREATER_THAN);
            }
        } catch (final IOException aIOException) {
            throw new SAXException(aIOException);
        }
    }

    /**
     * The comment text is written between "<!--" and "-->" exactly as given.
     */
    public void comment(final String aComment) throws SAXException {
        try {
            if (methodRecognizer.isUndecided()) {
                buffer.comment(aComment);
            } else {
                if (startTagOpen) {
                    writer.write(GREATER_THAN);
                    startTagOpen = false;
                }
                writer.write(LESS_THAN);
                writer.write(BANG);
                writer.write(HYPHEN);
                writer.write(HYPHEN);
                writer.write(aComment);
                writer.write(HYPHEN);
                writer.write(HYPHEN);
                writer.write(GREATER_THAN);
            }
        } catch (final IOException aIOException) {
            throw new SAXException(aIOException);
        }
    }

    public void skippedEntity(final String aEntity) {
    }

    /**
     * Returns "" when the name has no namespace or its namespace equals the in-scope default;
     * otherwise the bound prefix.
     */
    private String prefixFor(final ExpandedName aExpandedName) {
        final String uri = aExpandedName.getNamespaceURI();
        String prefix;
        if (uri == null || "".equals(uri)) {
            prefix = "";
        } else {
            String defaultNs = namespaces.getURI("");
            if (defaultNs == null) {
                defaultNs = "";
            }
            if (defaultNs.equals(uri)) {
                prefix = "";
            } else {
                prefix = namespaces.getPrefix(uri);
                if (prefix == null) {
                    // prefixes are not created on the fly
                    throw new RuntimeException("Namespace not found: " + aExpandedName.getNamespaceURI());
                }
            }
        }
        return prefix;
    }

    /**
     * Writes character data as CDATA, unescaped or escaped, depending on the current state.
     */
    private void writeText(final String aText, final boolean aRawOutputHint) throws IOException {
        final boolean useCdata;
        if (cdataTracker != null && !aRawOutputHint) {
           // The size check covers text replayed before the root element, when no flag has been
           // pushed yet.
           useCdata = cdataTracker.size() > 0 && cdataTracker.peek();
        } else {
            useCdata = false;
        }
        if (useCdata) {
            writeCdata(aText);
        } else if (outputEscapingDepth > 0) {
            writer.write(aText);
        } else {
            // Callers reach this only after the method is decided; buffered text goes through
            // replay instead.
            if (methodRecognizer.isUndecided()) {
                throw new IllegalStateException();
            }
            if (aRawOutputHint) {
                writer.write(aText);
            } else {

                // method type 4 writes text unescaped
                if (methodType == 4) {
                    writer.write(aText);
                } else {
                    if (dontEncode) {
                        writer.write(XMLStringUtilities.escapeElementChars(aText, encoder));
                    } else {
                        XMLStringUtilities.writeEscaped(aText, writer, encoder);
                    }
                }
            }
        }
    }

    /**
     * Empty text writes nothing, not even an empty CDATA section.
     */
    private void writeCdata(final String aText) throws IOException {
        if (aText.length() == 0) {
            return;
        }
        int index = aText.indexOf("]]>");
        if (index < 0) {
            writer.write("<![CDATA[");
            writer.write(aText);
            writer.write("]]>");
        } else {
            // handle case where the CDATA section contains ]]> which is
            // illegal in valid XML. We write multiple CDATA sections
            // such that each CDATA contains the text up to and
            // including the "]]" of the next ]]>, and the following one
            // starts with its ">"

            final char[] chars = aText.toCharArray();
            int first = 0;
            do {
                writer.write("<![CDATA[");
                writer.write(chars, first, (index-first)+2);
                writer.write("]]>");

                first = index+2;
                index = aText.indexOf("]]>", first);
            } while (index > 0);
            writer.write("<![CDATA[");
            writer.write(chars, first, chars.length-first);
            writer.write("]]>");
        }
    }

    /**
     * Produces, for example, <?xml version="1.0" encoding="UTF-8" standalone="yes"?> and a
     * newline; version defaults to "1.0", and encoding and standalone appear only when set.
     */
    private void writeXmlDeclaration() throws IOException {
        // <?xml version="1.0" encoding="UTF-8"?>
        if (!omitXmlDeclaration) {
            String standaloneString;

            String versionString;
            if (version == null) {
                versionString = DEFAULT_XML_VERSION;
            } else {
                versionString = version;
            }
            writer.write(LESS_THAN);
            writer.write(QUESTION_MARK);
            writer.write("xml");

            writer.write(SPACE);
            writer.write("version=" + '"' + versionString + '"');
            if (encoding != null) {
                writer.write(SPACE);
                writer.write("encoding=" + '"' + encoding + '"');
            }
            if (standalone == null) {
                standaloneString = null;
            } else {
                standaloneString = standalone.booleanValue() ? "yes" : "no";
            }
            if (standaloneString != null) {
                writer.write(SPACE);
                writer.write("standalone=" + '"' + standaloneString + '"');
            }
            writer.write(QUESTION_MARK);
            writer.write(GREATER_THAN);
            writer.write(NEWLINE);
        }
    }
    /**
     *
     *    <!DOCTYPE root SYSTEM "doctypesystem">
     *    or
     *    <!DOCTYPE root PUBLIC "doctypepublic" "doctypesystem">
     *
     */
    private void writeDoctype(final String aRoot) throws IOException {
        if (doctypeSystem == null) {
            return;
        }
        writer.write(LESS_THAN);
        writer.write(BANG);
        writer.write("DOCTYPE");
        writer.write(SPACE);
        // method type 2 uses "HTML" as the root name
        if (methodType == 2) {
            writer.write("HTML");
        } else {
            writer.write(aRoot);
        }

        if (doctypePublic != null) {
            writer.write(SPACE);
            writer.write("PUBLIC");
            writer.write(SPACE);
            writer.write(QUOTE);
            writer.write(doctypePublic);
            writer.write(QUOTE);
            writer.write(SPACE);
            writer.write(QUOTE);
            writer.write(doctypeSystem);
            writer.write(QUOTE);
        } else {
            writer.write(SPACE);
            writer.write("SYSTEM");
            writer.write(SPACE);
            writer.write(QUOTE);
            writer.write(doctypeSystem);
            writer.write(QUOTE);
        }
        writer.write(GREATER_THAN);
        writer.write(NEWLINE);
    }

// -------------------------------------------------------------------------------
// NamespaceToPrefixResolver
// -------------------------------------------------------------------------------

    /** NS Implementation. */
    public String getPrefixForNamespaceURI(final String aNamespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        if (NoNamespace.isNoNamespaceURI(aNamespaceURI)) {
            return "";
        }
        final String pfx = namespaces.getPrefix(aNamespaceURI);
        if (pfx != null) {
            return pfx;
        }
        // The current default namespace is not reported by getPrefix(),
        // so check it separately.
        final String uri = namespaces.getURI("");
        if (uri != null) {
            if (uri.equals(aNamespaceURI)) {
                return "";
            }
            // the default namespace is bound to another URI,
            // so, the decl for the aNamespaceURI is not in scope
            throw new NamespaceToPrefixResolver.NamespaceNotFoundException(aNamespaceURI);
        }
        throw new NamespaceToPrefixResolver.NamespaceNotFoundException(aNamespaceURI);
    }


// -------------------------------------------------------------------------------
// PrefixToNamespaceResolver
// -------------------------------------------------------------------------------


    /** Delegates to NoNamespace. */
    public String getNamespaceURIForPrefix(final String aPrefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return NoNamespace.getNamespaceURIForPrefix(aPrefix, this);
    }

/**
 * Returns the current namespace for a prefix.
 * @param aPrefix The prefix whose URI to return
 * @return the namespace URI; "" for the empty prefix if no default namespace is declared;
 *         otherwise null if not found
 */
    public String getURI(final String aPrefix) {
        final String uri = namespaces.getURI(aPrefix);
        if (uri != null) {
            return uri;
        }
        if (aPrefix.length() == 0) {
            return "";
        }
        return null;
    }

    public String getDefaultNamespaceForElementAndTypeNames() {
        return NoNamespace.URI;
    }

    public String getDefaultNamespaceForFunctionNames() {
        return "http://www.w3.org/2005/04/xpath-functions";
    }

    /**
     * Compared in setMethod; selecting it switches text escaping to escapeElementChars instead of
     * writeEscaped.
     */
    public static final ExpandedName DONT_ENCODE = ExpandedName.makeName("http://xmlns.tibco.com/", "tibco-char");


    /**
     * Called only while cdataTracker is non-null, so the array is non-null and non-empty; a match
     * is either the same object or an equal name.
     */
    private boolean isCdataElement(final ExpandedName aExpandedName) {
        final int len = cdataSectionElements.length;
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                final ExpandedName en = cdataSectionElements[i];
                if (en == aExpandedName || en.equals(aExpandedName)) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

}
