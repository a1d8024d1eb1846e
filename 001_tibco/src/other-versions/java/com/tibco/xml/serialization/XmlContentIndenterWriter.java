package com.tibco.xml.serialization;

import com.tibco.io.xml.XMLStreamReader;
import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlAtomicValueSerializer;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.helpers.NamespaceSupport2;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.serialization.impl.EventBuffer;
import com.tibco.xml.serialization.impl.OutputMethodDetector;
import com.tibco.xml.util.XmlWhitespaceRecognizer;
import com.tibco.xml.xpath.serialization.XPath10Serializer;
import com.tibco.xml.xquery.helpers.DefaultSerializationContext;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Streams XML events straight to a Writer and, when indenting, reformats whitespace between
 * elements. Text is held back until the next element, end tag, comment or processing instruction
 * shows whether it is only whitespace. Until the output method is decided, content goes to an
 * event buffer and is replayed later.
 */
public class XmlContentIndenterWriter implements XmlContentSerializer {
    private static final String DEFAULT_VERSION = "1.0";
    /**
     * Passing this name to setMethod turns on noEscapeMode and leaves the output method state
     * unchanged.
     */
    public static final ExpandedName DONT_ENCODE =
            ExpandedName.makeName("http://xmlns.tibco.com/", "tibco-char");
//
// For resolving namespace maps with prefixes
//
    private NamespaceSupport2 namespaces = new NamespaceSupport2();

    /**
     * Set to true when a namespace declaration has been received before the
     * startElement method is invoked. This is used to ensure that a new
     * set of namespace bindings is pushed onto the stack before the
     * bindings are added.
     *
     */
    private boolean namespaceContextPushed = false;

    /**
     * Holds comments, processing instructions and text received while the output method is still
     * undecided. They are replayed into this writer once the method is settled.
     */
    private EventBuffer delegateWriter = new EventBuffer();
    private OutputMethodDetector outputState = new OutputMethodDetector();

//
// Output-format properties (encoding, method, etc). These primarily just store
// all the properties that are passed in via the OutputConfigHandler interface.
//
    private int methodType;
    private String version;
    private String encoding;
    private boolean omitXmlDeclaration = false;
    private Boolean standalone;

    private String doctypeSystem;
    private String doctypePublic;
    private XmlAtomicValueSerializer atomicValueSerializer = null;

    /** Nesting depth of disable-output-escaping processing instructions; escaping is off while it is above zero. */
    private int escapingDisabledDepth = 0;
    /**
     * Set by startDocument and cleared after the first startElement, so the doctype comes once,
     * just before the root start tag.
     */
    private boolean doctypePending;

    /** If we have just printed the start tag name, this flag is true. */
    private boolean startTagOpen;

    private Writer writer;
    /**
     * Set only by setMethod with DONT_ENCODE. Text is then written through escapeElementChars
     * instead of writeEscaped.
     */
    private boolean noEscapeMode = false;

    /**
     * The String to insert before each element
     */
    private String indentChars = INDENT_UNIT;

    /**
     * Whether indentation is enabled.
     */
    private boolean indent = true;

    /**
     * The current depth of the current output element.
     */
    private int depth = 0;

    /**
     * Set true right after a start tag has been written, and cleared when the
     * end element arrives. Only used when indenting.
     */
    private boolean elementJustStarted = false;

    /**
     * Set when prefixMapping has already done the indent step for the coming element, so
     * startElement does not repeat it.
     */
    private boolean pendingNamespaceIndent = false;
    /**
     * True until the first element is prepared. The root gets no leading newline because the
     * declaration and doctype already end with one.
     */
    private boolean atFirstTopLevel;
    /**
     * Buffered text events, each a String or an XmlTypedValue, in arrival order. Only the first
     * pendingEventCount slots are live.
     */
    private Object[] pendingEvents = new Object[10];
    private int pendingEventIndex = -1;
    private int pendingEventCount = 0;
    /**
     * Stack of start offsets into nameBuffer, one per open element. The top entry is the end tag
     * of the innermost element.
     */
    private int[] elementStartOffsets = new int[10];
    private int elementStackTop = -1;
    /**
     * Holds the ready-made end tags of all open elements, laid end to end, for example
     * "</a></ns:b>".
     */
    private char[] nameBuffer = new char[1000];
    private int nameBufferLength = 0;

    /**
     * A null encoding becomes UTF-8, then it is mapped to its XML encoding name. It is called only
     * from the two-argument constructor.
     */
    private void applyEncoding(String encoding) {
        if (encoding == null) {
            encoding = "UTF-8";
        }
        this.encoding = XMLStreamReader.getXMLEncodingName(encoding);
    }

    //
    // XmlContentHandler methods
    //
    @Override
    public void setDocumentLocator(Locator locator) {
        // no-op.
    }
    //
    // OutputConfigHandler methods
    //
    @Override
    public void setIndent(Boolean indent) {
        // Indenting must not change while a document is being written. Text buffered under one
        // setting is only flushed by the indenting paths.
        this.indent = indent;
    }

    @Override
    public void setIndentChars(String indentChars2) {
        this.indentChars = indentChars2;
    }

    @Override
    public void setCDATASectionElements(ExpandedName[] names) {
        // not supported
    }

    @Override
    public void setDoctypePublic(String publicId) {
        this.doctypePublic = publicId;
    }

    @Override
    public void setDoctypeSystem(String systemId) {
        this.doctypeSystem = systemId;
    }

    @Override
    public void setEncoding(String encoding) {
        // ignored: the encoding is fixed at construction
    }

    @Override
    public void setEscapeUriAttributes(Boolean flag) {
        // not used
    }

    /**
     * The last call wins. Turning legacy mode off also removes any serializer set through
     * setAtomicValueSerializer.
     */
    @Override
    public void setLegacyMode(boolean legacyMode) {
        if (legacyMode) {
            this.atomicValueSerializer = XPath10Serializer.getInstance();
        } else {
            this.atomicValueSerializer = null;
        }
    }

    @Override
    public void setAtomicValueSerializer(XmlAtomicValueSerializer atomicValueSerializer) {
        this.atomicValueSerializer = atomicValueSerializer;
    }

    @Override
    public void setMediaType(String mediaType) {
        // not used
    }

    @Override
    public void setMethod(ExpandedName method) {
        if (DONT_ENCODE.equals(method)) {
            this.noEscapeMode = true;
        } else {
            methodType = OutputMethodDetector.detectOutputMethod(method);
            outputState.setState(methodType);
        }
    }


    @Override
    public void setOmitXmlDeclaration(Boolean omitXmlDeclaration) {
        // A null value means the declaration is written.
        if (omitXmlDeclaration != null) {
            this.omitXmlDeclaration = omitXmlDeclaration.booleanValue();
        } else {
            this.omitXmlDeclaration = false;
        }
    }

    @Override
    public void setStandalone(Boolean standalone) {
        this.standalone = standalone;
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
    }

    //
    // XmlContentHandler methods
    //
    @Override
    public void startDocument() throws SAXException {
        // The XML declaration is written here only if the mode is already XML. Otherwise it is
        // written when the first element settles the mode, or at endDocument.
        this.atFirstTopLevel = true;
        this.namespaces.reset();
        this.namespaceContextPushed = false; // unimportant - this is done just for tidyness
        this.doctypePending = true;
        try {
            // the xml declaration is only printed if we are in xml mode
            if (this.outputState.isXmlMode()) {
                writeXmlDeclaration();
            }
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }


    @Override
    public void endDocument() throws SAXException {
        // Text still buffered after the root end tag has to be written before the final flush.
        if (this.indent) {
            flushPendingEvents();
        }

        try {
            // No element ever arrived to decide the method, so the output is taken as XML. The
            // declaration must come before the replayed buffered events.
            if (outputState.isUndecided()) {
                outputState.commitAsXml();
                writeXmlDeclaration();
                delegateWriter.replay(this);
                if (this.indent) {
                    flushPendingEvents();
                }
            }
            this.writer.flush();
        } catch (IOException io) {
            throw new SAXException(io);
        } finally {
            // Runs even when writing fails, so the next document starts with an empty namespace
            // stack.
            this.namespaces.reset();
        }

    }


    @Override
    public void startElement(ExpandedName elementQName, SmElement elementDecl, SmType declaredType)
            throws SAXException {

        // The indent step has to run before the namespace context is pushed and before the
        // previous start tag is closed. Buffered text belongs to the parent element.
        if (this.indent) {
            if (this.pendingNamespaceIndent) {
                this.pendingNamespaceIndent = false; // we prepared earlier
            } else {
                prepareForChild();
            }
        }

        // Exactly one context is pushed per element. endElement pops exactly one in its finally
        // block.
        if (!this.namespaceContextPushed) {
            // prefixMapping may already have pushed a context for this element
            this.namespaces.pushContext();
        }
        this.namespaceContextPushed = false; // for this next level

        try {
            // A new child means the parent start tag can take no more attributes.
            if (this.startTagOpen) {
                this.writer.write('>');
                this.startTagOpen = false;
            }

            // determine the output state (detect if first element is xhtml)
            if (outputState.isUndecided()) {
                // The first element decides the output method. In XML mode the declaration must
                // precede the replayed comments, processing instructions and text.
                outputState.onElement(elementQName);
                // the xml declaration is only printed if we are in xml mode
                if (outputState.isXmlMode()) {
                    writeXmlDeclaration();
                }
                delegateWriter.replay(this);
                if (this.indent) {
                    flushPendingEvents();
                }
            }
            // The doctype is written after any replayed content and before the root tag. It uses
            // the root element name.
            if (doctypePending) {
                writeDoctype(elementQName);
                doctypePending = false;
            }
            writeEndTagOpen(elementQName);

            // now write any xml namespace declarations that are now in scope
            if (this.namespaces.anyDeclaredPrefixes()) {
                Enumeration prefixes = this.namespaces.getDeclaredPrefixes();
                while (prefixes.hasMoreElements()) {
                    String prefix = (String) prefixes.nextElement();
                    this.writer.write(' ');
                    this.writer.write("xmlns");
                    // examine the prefix - it might be blank for the default namespace
                    if (!"".equals(prefix)) {
                        this.writer.write(':');
                        this.writer.write(prefix);
                    }
                    // now examine the uri
                    String uri = this.namespaces.getURIorNull(prefix);
                    this.writer.write('=');
                    this.writer.write('\"');
                    // the uri can be null if the prefix is not in scope
                    if (uri != null) {
                        this.writer.write(XMLStringUtilities.escapeAttChars(uri));
                    }
                    this.writer.write('\"');
                }
            }

        } catch (IOException io) {
            throw new SAXException(io);
        }

        // Children are indented one level deeper. For example, the root raises depth from 0 to 1,
        // so its children start with "\n" plus one INDENT_UNIT.
        this.depth++;
        this.elementJustStarted = true;
    }


    @Override
    public void endElement(ExpandedName name, SmElement elementDecl, SmType declaredType)
            throws SAXException {
        try {
            if (this.indent) {
                // Depth is lowered first so the end tag lines up with its start tag.
                this.depth--;
                // Only text came since the start tag, so it stays inline, as in "<a>text</a>".
                // Nothing buffered leaves the tag open for "/>".
                if (this.elementJustStarted) {
                    // nothing but buffered text since the start tag, so write it without indenting
                    flushPendingEvents();
                    this.elementJustStarted = false;
                } else if (this.pendingEventCount == 0 || isAllWhitespace()) {
                    // just start the newline-indent, so we can write the end tag
                    clearPendingEvents();
                    writeNewlineIndent();
                } else {
                    // it looks like *something* will potentially be written before we get
                    // to write the end-tag, so just flush those now
                    flushPendingEvents();
                }
            }

            // write the end-tag or the end-of-empty-tag
            writeEndTagClose();
        } catch (IOException e) {
            throw new SAXException(e);
        } finally {
            // This pop matches the push done in startElement or prefixMapping, even if writing
            // fails.
            this.namespaces.popContext();
        }
    }


    @Override
    public void attribute(ExpandedName attributeQName, String stringValue, SmAttribute attribute)
            throws SAXException {
        try {
            // Written straight into the open start tag. Attributes must arrive after startElement
            // and before anything that closes the tag with '>'.
            this.writer.write(' ');
            // Attributes in no namespace are unprefixed. Others take the prefix currently bound to
            // their URI.
            if (attributeQName.getNamespaceURI() == null) {
                this.writer.write(attributeQName.localName);
            } else {
                String prefix = this.namespaces.getPrefix(attributeQName.getNamespaceURI());
                this.writer.write(QName.format(prefix, attributeQName.localName));
            }
            this.writer.write('=');
            this.writer.write('\"');
            this.writer.write(XMLStringUtilities.escapeAttChars(stringValue));
            this.writer.write('\"');
        } catch (IOException io) {
            throw new SAXException(io);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            throw npe;
        }

    }


    @Override
    public void attribute(ExpandedName attributeQName, XmlTypedValue attributeValue,
            SmAttribute attribute) throws SAXException {
        try {
            this.writer.write(' ');

            if (attributeQName.getNamespaceURI() == null) {
                this.writer.write(attributeQName.localName);
            } else {
                String prefix = this.namespaces.getPrefix(attributeQName.getNamespaceURI());
                this.writer.write(QName.format(prefix, attributeQName.localName));
            }

            this.writer.write('=');
            this.writer.write('\"');
            // Typed values are turned into a string with serializeValue before attribute escaping.
            this.writer.write(XMLStringUtilities.escapeAttChars(serializeValue(attributeValue)));
            this.writer.write('\"');
        } catch (IOException io) {
            throw new SAXException(io);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            throw npe;
        }
    }

    @Override
    public void text(String stringValue, boolean cdataFlag) throws SAXException {
        // While indenting, text is held back so that whitespace-only runs between elements can be
        // dropped.
        if (this.indent) {
            bufferEvent(stringValue);
        } else {
            writeCharacters(stringValue, cdataFlag);
        }
    }

    @Override
    public void text(XmlTypedValue val, boolean cdataFlag) throws SAXException {
        if (this.indent) {
            bufferEvent(val);
        } else {
            writeTypedText(val, cdataFlag);
        }
    }

    @Override
    public void ignorableWhitespace(String stringValue, boolean cdataFlag) throws SAXException {
        if (this.indent) {
            bufferEvent(stringValue);
        } else {
            writeCharacters(stringValue, cdataFlag);
        }
    }

    @Override
    public void processingInstruction(String target, String value) throws SAXException {

        // make sure the buffered text is flushed before the PI
        if (this.indent) {
            flushPendingEvents();
        }

        try {
            // while the output state is undecided, the PI is buffered
            if (this.outputState.isUndecided()) {
                this.delegateWriter.processingInstruction(target, value);
            } else if ("javax.xml.transform.disable-output-escaping".equals(target)) {
                this.escapingDisabledDepth++; // we use this to track nesting
            } else if ("javax.xml.transform.enable-output-escaping".equals(target)) {
                this.escapingDisabledDepth--;
            } else {
                if ("tibco-char".equals(target)) {
                    System.out.println("Printing out this PI directly? target = " + target + " data = " + value);
                }

                // check we are in a position to write a PI...
                if (this.startTagOpen) {
                    // if there is a pending start tag, that must be terminated first..
                    this.writer.write('>');
                    this.startTagOpen = false;
                }

                this.writer.write('<');
                this.writer.write('?');
                this.writer.write(target);
                if (value != null && value.length() > 0) {
                    this.writer.write(' ');
                    this.writer.write(value);
                }
                this.writer.write('?');
                this.writer.write('>');

            }
        } catch (IOException io) {
            throw new SAXException(io);
        }
    }

    @Override
    public void comment(String value) throws SAXException {
        if (this.indent) {
            // Whitespace-only text just before a comment is dropped. Other text is written first
            // to keep the order.
            if (isAllWhitespace()) {
                clearPendingEvents();
            } else {
                flushPendingEvents();
            }
        }
        try {
            // while the output state is undecided, the comment is buffered
            if (this.outputState.isUndecided()) {
                this.delegateWriter.comment(value);
            } else {
                if (this.startTagOpen) {
                    this.writer.write('>');
                    this.startTagOpen = false;
                }

                this.writer.write('<');
                this.writer.write('!');
                this.writer.write('-');
                this.writer.write('-');
                // The value is written as given, between "<!--" and "-->".
                this.writer.write(value);
                this.writer.write('-');
                this.writer.write('-');
                this.writer.write('>');
            }
        } catch (IOException io) {
            throw new SAXException(io);
        }
    }

    @Override
    public void prefixMapping(String prefix, String uri) throws SAXException {
        // Mappings come before their element's startElement. The indent step runs once, at the
        // first mapping, and startElement then skips it.
        if (this.indent && !this.pendingNamespaceIndent) {
            // do the depth-changing etc
            prepareForChild();
            // remember that the element no longer needs to prepare itself
            this.pendingNamespaceIndent = true;
        }

        // The first mapping for an element opens its context. Later mappings for the same element
        // add to it.
        if (!this.namespaceContextPushed) {
            this.namespaces.pushContext();
            this.namespaceContextPushed = true;
        }

        // A declaration refused by the namespace stack becomes an IllegalArgumentException.
        if (!this.namespaces.declarePrefix(prefix, NoNamespace.saxNormalize(uri))) {
            throw new IllegalArgumentException("prefix=" + prefix + ", uri=" + uri);
        }

    }

    @Override
    public void skippedEntity(String name) throws SAXException {
    }

    //
    // SerializationContext methods
    //
    @Override
    public String getPrefixForNamespaceURI(String namespaceURI)
            throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        // A no-namespace URI, and a URI equal to the in-scope default namespace, both map to the
        // empty prefix. An unbound URI throws NamespaceNotFoundException.
        if (NoNamespace.isNoNamespaceURI(namespaceURI)) {
            return "";
        } else {
            String prefix = this.namespaces.getPrefix(namespaceURI);
            if (prefix != null) {
                return prefix;
            } else {
                String defaultUri = this.namespaces.getURIorNull("");
                if (defaultUri != null) {
                    if (defaultUri.equals(namespaceURI)) {
                        return "";
                    } else {
                        throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
                    }
                } else {
                    throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
                }
            }
        }
    }

    @Override
    public String getNamespaceURIForPrefix(String prefix)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return NoNamespace.getNamespaceURIForPrefix(prefix, this);
    }

    @Override
    public String getURI(String prefix) {
        String uri = this.namespaces.getURIorNull(prefix);
        if (uri != null) {
            return uri; // this covers the null namespace.
        } else if (prefix.length() == 0) {
            return ""; // null namespace
        } else {
            return null;
        }
    }

    @Override
    public String getDefaultNamespaceForElementAndTypeNames() {
        return DefaultSerializationContext.getInstance().getDefaultNamespaceForElementAndTypeNames();
    }

    @Override
    public String getDefaultNamespaceForFunctionNames() {
        return DefaultSerializationContext.getInstance().getDefaultNamespaceForFunctionNames();
    }

//
// Some misc methods not directly related to the methods in the interfaces
//

    private String serializeValue(XmlTypedValue xmlTypedValue) {
        XmlContentIndenterWriter serializationContext = this;
        int size = xmlTypedValue.size();
        // With an atomic value serializer, atoms are joined by single spaces. For example, atoms
        // 1, 2 and 3 give "1 2 3", and zero atoms give "". Otherwise the value formats itself,
        // using this writer to resolve prefixes.
        if (this.atomicValueSerializer != null) {
            if (size == 0) {
                return "";
            } else if (size == 1) {
                return this.atomicValueSerializer.getSerializedForm(xmlTypedValue.getAtom(0), serializationContext);
            } else {
                StringBuffer buf = new StringBuffer();
                buf.append(this.atomicValueSerializer.getSerializedForm(xmlTypedValue.getAtom(0), serializationContext));
                for (int i = 1; i < size; i++) {
                    buf.append(" ").append(this.atomicValueSerializer.getSerializedForm(xmlTypedValue.getAtom(i), serializationContext));
                }
                return buf.toString();
            }
        } else {
            return xmlTypedValue.getSerializedForm(serializationContext);
        }
    }

    private void prepareForChild() throws SAXException {
        // (1) clear pending events if appropriate
        if (this.pendingEventCount == 0 || isAllWhitespace()) {
            // nothing to print. clear what ever has been buffered.
            clearPendingEvents();
            // (2) write the new line and indent, except if we are at the first
            // top level element.
            if (!this.atFirstTopLevel) {
                try {
                    writeNewlineIndent();
                } catch (IOException io) {
                    throw new SAXException(io);
                }
            }
        } else {
            // something will actually be printed between these elements, so
            // we just have to flush out whatever has been buffered so far.
            flushPendingEvents();
        }

        // only the first top-level element skips the newline-indent
        this.atFirstTopLevel = false;
    }

    private void writeCharacters(String chars, boolean cdataFlag)
            throws SAXException {
        try {
            // while the output state is undecided, the text is buffered
            if (outputState.isUndecided()) {
                outputState.appendText(chars, cdataFlag);
                delegateWriter.text(chars, cdataFlag);
            } else {
                // at this point, we are definitely not going to add attributes to
                // the current element, so make sure the start tag is closed.
                if (chars.length() > 0) {
                    if (this.startTagOpen) {
                        this.writer.write('>');
                        this.startTagOpen = false;
                    }
                    // Text is written unescaped while escaping is disabled or when methodType is
                    // 4.
                    if (this.escapingDisabledDepth > 0 || this.methodType == 4) {
                        this.writer.write(chars);
                    } else {
                        // check if we have no special encoding specified.
                        if (this.noEscapeMode) {
                            this.writer.write(XMLStringUtilities.escapeElementChars(chars));
                        } else {
                            XMLStringUtilities.writeEscaped(chars, this.writer);
                        }
                    }
                }
            }
        } catch (IOException io) {
            throw new SAXException(io);
        }
    }

    private void writeTypedText(XmlTypedValue val, boolean cdataFlag)
            throws SAXException {
        try {
            // while the output state is undecided, the text is buffered
            if (outputState.isUndecided()) {
                outputState.appendText(serializeValue(val), cdataFlag);
                delegateWriter.text(val, cdataFlag);
            } else {
                String chars = serializeValue(val);
                // at this point, we are definitely not going to add attributes to
                // the current element, so make sure the start tag is closed.
                if (chars != null && chars.length() > 0) {
                    if (this.startTagOpen) {
                        this.writer.write('>');
                        this.startTagOpen = false;
                    }
                    if (this.escapingDisabledDepth > 0 || this.methodType == 4) {
                        this.writer.write(chars);
                    } else {
                        // check if we have no special encoding specified.
                        if (this.noEscapeMode) {
                            this.writer.write(XMLStringUtilities.escapeElementChars(chars));
                        } else {
                            XMLStringUtilities.writeEscaped(chars, this.writer);
                        }
                    }
                }
            }
        } catch (IOException io) {
            throw new SAXException(io);
        }
    }

    private void writeNewlineIndent() throws IOException {
        // at this point, we are definitely not going to add attributes to
        // the current element, so make sure the start tag is closed.
        if (this.startTagOpen) {
            this.writer.write('>');
            this.startTagOpen = false;
        }

        // Depths 0 to 15 with the default indent use the prebuilt strings. For example, depth 3
        // writes "\n" plus 12 spaces. The check compares by reference, so any string passed to
        // setIndentChars takes the loop.
        if (this.depth > NEWLINE_INDENTS.length - 1 || this.indentChars != INDENT_UNIT) {
            StringBuffer buf = new StringBuffer();
            buf.append('\n');
            for (int i = 0; i < this.depth; i++) {
                buf.append(this.indentChars);
            }
            this.writer.write(buf.toString());
        } else {
            this.writer.write(NEWLINE_INDENTS[this.depth]);
        }
    }

/**
 * Writes "<" plus the qualified name, and pushes the matching end tag onto nameBuffer for
 * writeEndTagClose.
 */
private void writeEndTagOpen(ExpandedName elementQName) throws IOException {
    // writes "<name" and keeps the matching end tag "</name>" in the name buffer
    this.startTagOpen = true;

    String prefix = resolvePrefix(elementQName);
    int prefixLen = prefix.length();
    String localName = elementQName.localName;
    int localNameLen = localName.length();

    // first ensure there will be enough space (we assert that each call
    // will write at most 500).
    final int minFree = 500;
    // The buffer doubles when fewer than 500 chars are free. Each call is expected to add no more
    // than that.
    if ((this.nameBuffer.length - this.nameBufferLength) < minFree) {
        // need to allocate more space
        char[] temp = new char[this.nameBuffer.length*2];
        System.arraycopy(this.nameBuffer, 0, temp, 0, this.nameBuffer.length);
        this.nameBuffer = temp;
    }

    char[] cbuf = this.nameBuffer;
    int offs = this.nameBufferLength;

    int start = offs;
    int end = offs;
    cbuf[end++]= '<';
    cbuf[end++]= '/';
    if (prefixLen > 0) {
        prefix.getChars(0, prefixLen, cbuf, end);
        end += prefixLen;
        cbuf[end++]= ':';
    }
    localName.getChars(0, localNameLen, cbuf, end);
    end += localNameLen;
    cbuf[end++]= '>';
    this.nameBufferLength = end;

    this.writer.write('<');
    // For prefix "ns" and local name "item", the buffer gets "</ns:item>" (10 chars). The 7 chars
    // "ns:item" from start+2 are written.
    this.writer.write(cbuf, start+2, end-start-3); // the name without "</" and ">"

    this.elementStackTop++;
    if (this.elementStackTop == this.elementStartOffsets.length) {
        int[] temp = new int[this.elementStartOffsets.length*2];
        System.arraycopy(this.elementStartOffsets, 0, temp, 0, elementStartOffsets.length);
        this.elementStartOffsets = temp;
    }
    this.elementStartOffsets[this.elementStackTop] = start;
}

private void writeEndTagClose() throws IOException {
    // the rendered end tag in the buffer should be-> </here:myElement>
    // This is written by writeEndTagOpen() at the start of the startElement() method.
    // If the start tag is still open, the element is empty and is closed as <here:myElement/>
    int start = this.elementStartOffsets[this.elementStackTop--];

    int len = this.nameBufferLength - start;
    this.nameBufferLength -= len;

    // No content closed the start tag, so the element is written empty, as "/>".
    if (this.startTagOpen) {
        this.writer.write('/');
        this.writer.write('>');
        this.startTagOpen = false;
    } else {
        this.writer.write(this.nameBuffer, start, len);
    }

}

private String resolvePrefix(ExpandedName eqname) {
    String uri = eqname.getNamespaceURI();
    // Names in no namespace, or in the default namespace, are unprefixed. A URI with no bound
    // prefix throws.
    if (uri == null || this.namespaces.isDefaultNamespace(uri)) {
        return "";
    } else {
        String prefix = this.namespaces.getPrefix(uri);
        if (prefix == null) {
            throw new RuntimeException("Namespace not found: " + eqname.getNamespaceURI());
        }
        return prefix;
    }
}

private void writeXmlDeclaration() throws IOException {
    if (!this.omitXmlDeclaration) {
        // The version defaults to "1.0". The encoding and standalone attributes are left out when
        // unset.
        final String version1 = (this.version == null ? DEFAULT_VERSION : this.version);
        this.writer.write('<');
        this.writer.write('?');
        this.writer.write("xml");
        this.writer.write(' ');
        this.writer.write("version=\"" + version1 + "\""); // NOTE: version is a "VersionNum" - no escaping req
        if (this.encoding != null) {
            this.writer.write(' ');
            this.writer.write("encoding=\"" + this.encoding + "\""); // NOTE: encoding is an "EncName" - no escaping req.
        }
        String sstandalone = (this.standalone == null ? null : (this.standalone.booleanValue()) ? "yes" : "no");
        if (sstandalone != null) {
            this.writer.write(' ');
            this.writer.write("standalone=\"" + sstandalone + "\"");
        }
        this.writer.write('?');
        this.writer.write('>');
        this.writer.write('\n');
    }
}

private void writeDoctype(ExpandedName elementQName) throws IOException {
    // without a system id no doctype is written at all
    if (this.doctypeSystem != null) {
        this.writer.write('<');
        this.writer.write('!');
        this.writer.write("DOCTYPE");
        this.writer.write(' ');
        // When methodType is 2, the doctype name is the literal HTML. Otherwise it is the root
        // element's qualified name.
        if (this.methodType == 2) {
            this.writer.write("HTML");
        } else {
            this.writer.write(QName.format(resolvePrefix(elementQName), elementQName.localName));
        }
        // With a public id, both ids follow PUBLIC. Otherwise only the system id follows SYSTEM.
        if (this.doctypePublic != null) {
            this.writer.write(' ');
            this.writer.write("PUBLIC");
            this.writer.write(' ');
            this.writer.write('\"');
            this.writer.write(this.doctypePublic);
            this.writer.write('\"');
            this.writer.write(' ');
            this.writer.write('\"');
            this.writer.write(this.doctypeSystem);
            this.writer.write('\"');
        } else {
            this.writer.write(' ');
            this.writer.write("SYSTEM");
            this.writer.write(' ');
            this.writer.write('\"');
            this.writer.write(this.doctypeSystem);
            this.writer.write('\"');
        }
        this.writer.write('>');
        this.writer.write('\n');
    }
}

private void bufferEvent(Object value) {
    this.pendingEventIndex++;
    this.pendingEventCount++;
    // The array doubles when full, so capacity grows 10, 20, 40 and so on.
    if (this.pendingEventIndex == this.pendingEvents.length) {
        Object[] temp = new Object[this.pendingEvents.length*2];
        System.arraycopy(this.pendingEvents, 0, temp, 0, this.pendingEvents.length);
        this.pendingEvents = temp;
    }
    this.pendingEvents[this.pendingEventIndex]= value;
}

/**
 * An empty buffer counts as all whitespace.
 */
private boolean isAllWhitespace() {
    boolean result = true;
    for (int i = 0; i < this.pendingEventCount; i++) {
        Object obj = this.pendingEvents[i];
        if (obj instanceof XmlTypedValue) {
            if (!((XmlTypedValue)obj).isWhitespace()) {
                result = false;
                break;
            }
        } else {
            if (!XmlWhitespaceRecognizer.isWhiteSpace((String)obj)) {
                result = false;
                break;
            }
        }

    }
    return result;
}

private void flushPendingEvents() throws SAXException {
    for (int i = 0; i < this.pendingEventCount; i++) {
        Object obj = this.pendingEvents[i];
        if (obj instanceof XmlTypedValue) {
            writeTypedText((XmlTypedValue)obj, false);
        } else {
            writeCharacters((String)obj, false);
        }
    }
    clearPendingEvents();
}

private void clearPendingEvents() {
    this.pendingEventCount = 0;
    this.pendingEventIndex = -1;
}

private static final char SPACE = ' ';
private static final char LT = '<';
private static final char GT = '>';
private static final char SLASH = '/';
private static final char EQUALS = '=';
private static final char QUOTE = '\"';
private static final char QUESTION = '?';
private static final char BANG = '!';
private static final char DASH = '-';
private static final char COLON = ':';
private static final char NEWLINE_CHAR = '\n';
/**
 * The default indent. writeNewlineIndent checks for this exact instance to choose the prebuilt
 * strings.
 */
private static final String INDENT_UNIT = "    ";
private static final String NEWLINE = "\n";
private static final String NEWLINE_INDENT_1 = "\n    ";
private static final String NEWLINE_INDENT_2 = "\n        ";
private static final String NEWLINE_INDENT_3 = "\n            ";
private static final String NEWLINE_INDENT_4 = "\n                ";
private static final String NEWLINE_INDENT_5 = "\n                    ";
private static final String NEWLINE_INDENT_6 = "\n                        ";
private static final String NEWLINE_INDENT_7 = "\n                            ";
private static final String NEWLINE_INDENT_8 = "\n                                ";
private static final String NEWLINE_INDENT_9 = "\n                                    ";
private static final String NEWLINE_INDENT_10 = "\n                                        ";
private static final String NEWLINE_INDENT_11 = "\n                                            ";
private static final String NEWLINE_INDENT_12 = "\n                                                ";
private static final String NEWLINE_INDENT_13 = "\n                                                    ";
private static final String NEWLINE_INDENT_14 = "\n                                                        ";
private static final String NEWLINE_INDENT_15 = "\n                                                            ";

/**
 * Indexed by depth, from 0 to 15. Each entry is a newline followed by depth copies of INDENT_UNIT.
 */
private static final String[] NEWLINE_INDENTS = {
    NEWLINE,
    NEWLINE_INDENT_1,
    NEWLINE_INDENT_2,
    NEWLINE_INDENT_3,
    NEWLINE_INDENT_4,
    NEWLINE_INDENT_5,
    NEWLINE_INDENT_6,
    NEWLINE_INDENT_7,
    NEWLINE_INDENT_8,
    NEWLINE_INDENT_9,
    NEWLINE_INDENT_10,
    NEWLINE_INDENT_11,
    NEWLINE_INDENT_12,
    NEWLINE_INDENT_13,
    NEWLINE_INDENT_14,
    NEWLINE_INDENT_15
};

/**
 * Leaves the writer and encoding unset. Without an encoding, the declaration has no encoding
 * attribute.
 */
public XmlContentIndenterWriter() {
}

public XmlContentIndenterWriter(Writer writer, String encoding) {
  this.writer = writer;
  applyEncoding(encoding); // for use at start-document
}

}
