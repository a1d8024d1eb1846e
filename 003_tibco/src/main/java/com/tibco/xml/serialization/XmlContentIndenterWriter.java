/*
 * Serializes a stream of XML content events to a Writer, optionally indenting, and also answers
 * the namespace lookups needed to format typed values. While the output method is undecided, text,
 * comments and processing instructions go to an OutputBuffer2; the first element, or endDocument,
 * settles the method, writes any XML declaration and hands this object to that buffer's replay.
 * With indenting on, text waits in a pending list until the next tag, comment or end tag shows
 * whether it is written as is, dropped as whitespace or replaced by a newline and indent. Start
 * tags stay open until content or the end arrives, so empty elements end as "/>", and each end tag
 * is prebuilt in a char stack when its start tag is written. Namespace scopes are pushed once per
 * element, by prefixMapping or startElement, and popped in endElement.
 */
package com.tibco.xml.serialization;

import com.tibco.io.xml.XMLStreamReader;
import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.xml.XMLSDKConfig;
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
import com.tibco.xml.serialization.impl.OutputBuffer2;
import com.tibco.xml.serialization.impl.OutputMethodRecognizer;
import com.tibco.xml.util.XmlWhitespaceRecognizer;
import com.tibco.xml.xpath.serialization.XPath10Serializer;
import com.tibco.xml.xquery.helpers.BackgroundSerializationContext;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * An XmlContentHandler which does indenting and prints to a Writer.
 * 
 */
public class XmlContentIndenterWriter implements XmlContentSerializer {

    /**
     * Namespace scopes of the open elements; each element gets one context, pushed either by the
     * first prefixMapping before it or by startElement, and popped in endElement.
     */
    private NamespaceSupport2 namespaces = new NamespaceSupport2();
    /**
     * Set by prefixMapping after it pushes a context, so startElement does not push a second one
     * for the same element; startElement clears it again.
     */
    private boolean contextPushed = false ;
    

    // Output buffering
    private OutputBuffer2 outputBuffer = new OutputBuffer2();
    /**
     * Settles the output method from the first element or, failing that, at endDocument; until
     * then output is diverted to outputBuffer.
     */
    private OutputMethodRecognizer methodRecognizer = new OutputMethodRecognizer();

    // Options
    private int methodType ;            // unknown, xml, can be html or text
    private String version ;            // should be "1.0"
    /**
     * Name written in the XML declaration; null only with the no-argument constructor, in which
     * case the declaration carries no encoding attribute.
     */
    private final String encoding;                // "utf-8"
    private boolean omitXmlDeclaration = false;  
    private Boolean standalone;
    private String doctypeSystem ;
    private String doctypePublic ;
    private XmlAtomicValueSerializer atomicValueSerializer = null;
    /**
     * Raised and lowered by the disable/enable-output-escaping processing instructions; while it
     * is above zero, text goes out unescaped.
     */
    private int escapingDepth = 0 ;
    /**
     * Set at startDocument and cleared by the first startElement after it has written the DOCTYPE,
     * if any.
     */
    private boolean doctypePending ;
    // State
    private boolean tagOpen ; 
    private Writer writer ;
    /**
     * Turned on only by setMethod(DONT_ENCODE); text is then escaped with escapeElementChars
     * instead of being streamed through writeEscaped.
     */
    private boolean tibcoCharMode = false ;
    /**
     * The default xml version is 1.0.
     */
    private static final String DEFAULT_XML_VERSION = "1.0";
    /**
     * Special method name - switches text escaping to escapeElementChars.
     */
    public static final ExpandedName DONT_ENCODE = ExpandedName.makeName("http://xmlns.tibco.com/","tibco-char");
    
	// Constants
	private static final char SPACE = ' ';
	private static final char LT = '<';
	private static final char GT = '>';
	private static final char SLASH = '/';
	private static final char EQUALS = '=';
	private static final char QUOTE = '"';
	private static final char QUESTION = '?';
	private static final char BANG = '!';
	private static final char DASH = '-';
    private static final char COLON = ':';
	
	

    private static final char NEWLINE_CHAR = 0x0A;
    private static final String INDENT_UNIT = "    ";
    // Precompile some newlines and indent strings
    private static final String NEWLINE = "\n" ;
    private static final String NEWLINE_INDENT_1 = "\n    " ;
    private static final String NEWLINE_INDENT_2 = "\n        " ;
    private static final String NEWLINE_INDENT_3 = "\n            " ;
    private static final String NEWLINE_INDENT_4 = "\n                " ;
    private static final String NEWLINE_INDENT_5 = "\n                    " ;
    private static final String NEWLINE_INDENT_6 = "\n                        " ;
    private static final String NEWLINE_INDENT_7 = "\n                            " ;
    private static final String NEWLINE_INDENT_8 = "\n                                " ;
    private static final String NEWLINE_INDENT_9 = "\n                                    " ;
    private static final String NEWLINE_INDENT_10 = "\n                                        " ;
    private static final String NEWLINE_INDENT_11 = "\n                                            " ;
    private static final String NEWLINE_INDENT_12 = "\n                                                " ;
    private static final String NEWLINE_INDENT_13 = "\n                                                    " ;
    private static final String NEWLINE_INDENT_14 = "\n                                                        " ;
    private static final String NEWLINE_INDENT_15 = "\n                                                            " ;
    
    /**
     * Entry k is a newline followed by k copies of INDENT_UNIT, for k from 0 to 15;
     * writeNewlineIndent indexes it by depth.
     */
    private static final String[] NEWLINE_INDENTS = new String[] {
        NEWLINE, NEWLINE_INDENT_1, NEWLINE_INDENT_2, NEWLINE_INDENT_3, NEWLINE_INDENT_4,
        NEWLINE_INDENT_5, NEWLINE_INDENT_6, NEWLINE_INDENT_7, NEWLINE_INDENT_8,
        NEWLINE_INDENT_9, NEWLINE_INDENT_10, NEWLINE_INDENT_11, NEWLINE_INDENT_12,
        NEWLINE_INDENT_13, NEWLINE_INDENT_14, NEWLINE_INDENT_15
    };
    
    /**
     * Compared by identity with INDENT_UNIT: the table is used only while this field holds that
     * very String, so after setIndentChars, even with four spaces, each indent is built at write
     * time.
     */
    private String indentChars = INDENT_UNIT ;
    private boolean indent = true ;
    // Buffered for indenting.  
   
    private int depth = 0;  // elements parent depth.
    /**
     * Stays true from startElement until the next endElement, which uses it to tell an element
     * with no child elements, whose pending text is written inline, from one whose last child was
     * an element.
     */
    private boolean elementJustStarted = false ; // true if startElement called and last call
    
    /**
     * Set when prefixMapping has already broken the line for the element that follows, so
     * startElement skips its own breakLine.
     */
    private boolean prefixPending = false ;    // true if a prefix has been emitted but not it's startElement yet

    /**
     * Keeps breakLine from writing a newline before the root element.
     */
    private boolean documentStart ;  // true at start of document.  Cleared by the first element or prefix mapping.
    /**
     * Text and typed values held while indenting; only the first pendingCount slots are live and
     * pendingIndex is always pendingCount - 1.
     */
    private Object[] pendingItems = new Object[10] ;
    private int pendingIndex = -1 ;
    private int pendingCount = 0 ;
    
    /**
     * Stack of offsets into tagBuffer, one per open element, where that element's prebuilt end tag
     * begins; tagIndex is its top and is -1 when no element is open.
     */
    private int[] tagStarts = new int[10] ;
    private int tagIndex = -1 ;
    
    /**
     * Prebuilt end tags of the open elements laid end to end, e.g. "</a></ns:b>" while b is open
     * inside a; tagBufferLength marks the top.
     */
    private char[] tagBuffer = new char[1000] ;
    private int tagBufferLength = 0 ;
    /**
     * Taken from the per-thread cache in ENCODERS and passed to the escaping utilities; null when
     * unmappable-character handling is configured as non-zero, and with the no-argument
     * constructor.
     */
    private final CharsetEncoder encoder;

    
    /**
     * Constructor to use when not serializing char data.
     */
    public XmlContentIndenterWriter() {
        // Leaves writer, encoding and encoder null, so a declaration written by such an instance
        // has no encoding attribute.
        encoder = null;
        encoding = null;
    }

    /**
     * 
     * Creates an XmlContentHandler which is responsible for serializing the events/sequences sent to it
     * to the provided writer.
     * @param writer the writer over which serialization takes place
     * @param encodingName the name of the encoding to which this writer should write its ouput in
     */
    public XmlContentIndenterWriter(Writer writer, String encodingName) {
        this.writer = writer;
        // A null or empty name falls back to UTF-8; the result of getXMLEncodingName is what the
        // declaration writes.
        this.encoding = XMLStreamReader.getXMLEncodingName(encodingName  == null || encodingName.length()==0 ? "UTF-8" : encodingName);
        // an encoder is only used when the unmappable character handling property is 0
        if(XMLSDKConfig.getIntProperty(XMLSDKConfig.KEY_HANDLE_UNMAPPABLE_CHARACTERS)==0){
            // The XML encoding name is mapped back to a Java charset name, which Charset.forName
            // needs.
            this.encoder = getEncoder(XMLStreamReader.getJavaEncodingName(encoding)) ;
        }else{
            this.encoder = null;
        }
    }
    /*
     * Get the char encoder for the java encoding name
     */
    private static CharsetEncoder getEncoder(String javaEncodingName) {
        // Charset.forName throws an unchecked exception for an illegal or unsupported name, so
        // construction fails for such an encoding.
        Charset charset = Charset.forName(javaEncodingName);
        // A CharsetEncoder must not be used by several threads at once, so encoders are cached per
        // thread; writers created on the same thread for the same charset share one.
        Map encoders = (Map)ENCODERS.get();
        CharsetEncoder encoder = (CharsetEncoder)encoders.get(charset);
        if (encoder == null) {
            encoder = charset.newEncoder();
            // REPORT makes the encoder signal unmappable and malformed input rather than silently
            // replacing it.
            encoder.onUnmappableCharacter(CodingErrorAction.REPORT);
            encoder.onMalformedInput(CodingErrorAction.REPORT);
            encoders.put(charset, encoder);
        }
        return encoder;
    }

    //-----------------------------------------------------------------------------------------------
    // OutputConfigHandler
    //-----------------------------------------------------------------------------------------------
    
    public void setDocumentLocator(Locator arg0) {
    }

    public void setIndent(Boolean indent) {
        // A null argument throws NullPointerException when unboxed.
        this.indent = indent.booleanValue() ;
    }

    
    public void setIndentChars(String indentChars) {
        this.indentChars = indentChars;
    }

    public void setCDATASectionElements(ExpandedName[] elements) {
        // we don't support CDATA sections. We'll just output the text
    }

    
    public void setDoctypePublic(String doctypePublic) {
        this.doctypePublic = doctypePublic ;
    }

    
    public void setDoctypeSystem(String doctypeSystem) {
        this.doctypeSystem = doctypeSystem ;
    }

    
    public void setEncoding(String encoding) {
    }


    
    public void setEscapeUriAttributes(Boolean escapeUriAttributes) {
    }

    
    /**
     * Turning legacy mode off also discards a serializer installed by setAtomicValueSerializer, so
     * whichever of the two calls comes last wins.
     */
    public void setLegacyMode(boolean legacyMode) {
        if(legacyMode){
            atomicValueSerializer  = XPath10Serializer.getInstance() ;
        }else{
            atomicValueSerializer = null ;
        }
    }

    public void setAtomicValueSerializer(XmlAtomicValueSerializer atomicValueSerializer) {
        this.atomicValueSerializer = atomicValueSerializer;
    }
    
    public void setMediaType(String mediaType) {
    }

    
    public void setMethod(ExpandedName s) {
        // DONT_ENCODE only switches the escaping mode; methodType and the recognizer are left
        // untouched.
        if(DONT_ENCODE.equals(s)){
            tibcoCharMode = true ;
            return;
        }
        methodType = OutputMethodRecognizer.getMethodType(s);
        methodRecognizer.override(methodType);
    }

    
    public void setOmitXmlDeclaration(Boolean omitXmlDeclaration) {
        if(omitXmlDeclaration!=null){
            // A null argument means the declaration is written.
            this.omitXmlDeclaration = omitXmlDeclaration.booleanValue() ;
        }else{
            this.omitXmlDeclaration = false;
        }
    }

    
    public void setStandalone(Boolean standalone) {
        this.standalone = standalone ;
    }

    
    public void setVersion(String version) {
        this.version = version;
    }

    //-----------------------------------------------------------------------------------------------
    // XmlContentHandler
    //-----------------------------------------------------------------------------------------------
    
    public void startDocument() throws SAXException {
        // Each document starts with fresh namespace scopes, and the root element gets no leading
        // newline.
        documentStart = true ;
        namespaces.reset();
        contextPushed = false ;
        doctypePending = true;
        try {
            // The declaration goes out here only if the method is already known to be XML;
            // otherwise startElement or endDocument writes it once the method is settled.
            if (methodRecognizer.isXML()) {
                writeXmlDeclaration() ;
            }
        }
        catch (IOException ex) {
            throw new SAXException(ex);
        }
    }
    
    public void endDocument() throws SAXException {
        if(indent) {
            // Trailing pending text goes through writeText first; while the method is undecided it
            // lands in outputBuffer with the rest.
            flushPending() ;
        }
        try {
            // No element was seen, so the method is settled now, the declaration is written and
            // the buffered events are replayed; the second flushPending writes any text the replay
            // queued through text() while indenting.
            if (methodRecognizer.isUndecided()) {
                methodRecognizer.endDocument();
                writeXmlDeclaration() ;
                outputBuffer.replay(this);
                if(indent) {
                    flushPending() ;
                }
            }
            // Pushes everything written to the underlying Writer; the Writer itself is not closed.
            writer.flush() ;
        }
        catch (IOException ex) {
            throw new SAXException(ex);
        }
        finally {
            // Runs even when writing fails, so a reused instance starts without stale namespace
            // bindings.
            namespaces.reset();
        }
    }

    
    public void startElement(ExpandedName elementName, SmElement element, SmType type) throws SAXException {
        if(indent) {
            // prefixMapping already broke the line before this element's declarations, so only the
            // flag is cleared.
            if(prefixPending) {
                prefixPending = false ;
            }else{
                breakLine() ;
            }
        }
        // A scope is pushed here only if prefixMapping has not already pushed one for this
        // element.
        if(!contextPushed) {
            namespaces.pushContext() ;
        }
        contextPushed = false ;
        try {
            // The parent's start tag was left open in case the parent stayed empty; a child means
            // it must be closed with ">".
            if (tagOpen) {
                writer.write(GT) ;
                tagOpen = false ;
            }
            // The first element settles the method, so declaration and buffered content must go
            // out before this element's tag. Any other method writes only the buffered content.
            if (methodRecognizer.isUndecided()) {
                methodRecognizer.startElement(elementName);
                if (methodRecognizer.isXML()) {
                    writeXmlDeclaration() ;
                }
                // Buffered text, comments and instructions now go out in the settled method; with
                // indenting on, text the replay sends to text() is queued again, so flushPending
                // writes it before this element's tag.
                outputBuffer.replay(this);
                if(indent) {
                    flushPending() ;
                }
            }
            // doctypePending is cleared by the first element, so the DOCTYPE always names the
            // root.
            if(doctypePending) {
                writeDoctype(elementName) ;
                doctypePending = false ;
            }
            // Writes "<name" and leaves the tag open for attributes; the matching end tag is
            // prebuilt at the same time.
            writeEndTagOpen(elementName) ;
            // write out any namespace which was declared.
            if (namespaces.anyDeclaredPrefixes()) {
                for(Enumeration e = namespaces.getDeclaredPrefixes();e.hasMoreElements();) {
                    String prefix = (String)e.nextElement();
                    
                    writer.write(SPACE) ;
                    
                    writer.write("xmlns") ;
                    // An empty prefix is the default namespace and is written as a bare xmlns
                    // attribute.
                    if(!"".equals(prefix)) {
	                    writer.write(COLON) ;
	                    writer.write(prefix);
                    }
                    
                    String namespaceURI = namespaces.getURIorNull(prefix) ;
                    
                    writer.write(EQUALS) ;
                    writer.write(QUOTE) ;
                    // A null URI is written as an empty value, e.g. xmlns:p="".
                    if(namespaceURI!=null) {
	                    writer.write(XMLStringUtilities.escapeAttChars(namespaceURI, this.encoder)) ;
                    }
                    writer.write(QUOTE) ;
                }
            }
        }
        catch (IOException ex) {
            throw new SAXException(ex);
        }

        // depth now counts this element, so its children are indented one level deeper.
        depth++ ;
        elementJustStarted = true ;

    }

    
    public void endElement(ExpandedName arg0, SmElement element, SmType type) throws SAXException {
        try {
            if(indent) {
                // replay pending items between tags
                depth-- ;
                // No child element since the start tag, so any text, whitespace included, is
                // written inline, e.g. "<a> x </a>" keeps its spaces.
                if(elementJustStarted) {
                    flushPending() ; // flush text in a single node
                    elementJustStarted = false ;
                }else{
                    // After a child element, whitespace-only trailing text is replaced by a
                    // newline and indent; other text is kept as mixed content with no extra line
                    // break.
                    if(pendingCount == 0 || isPendingWhitespace()) {
                        clearPending() ;
                        writeNewlineIndent() ;
                    }else{
                        flushPending() ;
                    }
                }
            }

            // Example with indenting: start a, start b, end b, end a writes "<a>", a newline and
            // four spaces, "<b/>", a newline, then "</a>".
            closeElement() ;
        }
        catch (IOException ex) {
            throw new SAXException(ex);
        }
        finally {
            // Popped even if writing failed, keeping namespace scopes in step with element
            // nesting.
            namespaces.popContext() ;
        }
    }


    
    public void attribute(ExpandedName attName, String attStringValue, SmAttribute attribute) throws SAXException {
        try {
        	// Attributes go straight into the start tag that startElement left open, so they must
        	// arrive before any content or child element that closes it.
        	writer.write(SPACE);
        	
            // A null namespace writes the bare local name; otherwise the prefix currently bound to
            // the URI is looked up and joined with QName.format.
            if (attName.getNamespaceURI() == null) {
                // A local name
            	writer.write(attName.localName) ;
            }
            else {
                String prefix = namespaces.getPrefix(attName.getNamespaceURI());
                writer.write(QName.format(prefix, attName.localName)) ;
            }
            writer.write(EQUALS);
            writer.write(QUOTE) ;
            writer.write(XMLStringUtilities.escapeAttChars(attStringValue, this.encoder)) ;
            writer.write(QUOTE) ;
        }
        catch (IOException ex) {
            throw new SAXException(ex);
        }
        catch (NullPointerException ex) {
            ex.printStackTrace();
            throw ex;
        }



       }

    
    public void attribute(ExpandedName attName, XmlTypedValue arg1, SmAttribute attribute) throws SAXException {
        try {
        	writer.write(SPACE);
        	
            if (attName.getNamespaceURI() == null) {
                // A local name
            	writer.write(attName.localName) ;
            }
            else {
                String prefix = namespaces.getPrefix(attName.getNamespaceURI());
                writer.write(QName.format(prefix, attName.localName)) ;
            }
            writer.write(EQUALS);
            writer.write(QUOTE) ;
            // The typed value is flattened to text by serializeValue before attribute escaping.
            writer.write(XMLStringUtilities.escapeAttChars(serializeValue(arg1), this.encoder)) ;
            writer.write(QUOTE) ;
        }
        catch (IOException ex) {
            throw new SAXException(ex);
        }
        catch (NullPointerException ex) {
            ex.printStackTrace();
            throw ex;
        }
    }
    
    public void text(String text, boolean arg1) throws SAXException {
        if(indent) {
            // With indenting on, text is only queued; the next tag, comment or end tag decides how
            // it is written. The CDATA flag is not kept in the queue.
            addPending(text) ;
        }else{
            writeText(text, arg1);
        }
    }

    
    public void text(XmlTypedValue value, boolean isCDATA) throws SAXException {
        if(indent) {
            addPending(value) ;
        }else{
            writeTypedText(value, isCDATA);
        }
    }

    
    public void ignorableWhitespace(String str, boolean isCDATA) throws SAXException {
        // Handled exactly like text, so it is subject to the same whitespace dropping when
        // indenting.
        if(indent) {
            addPending(str) ;
        }else{
            writeText(str, isCDATA);
        }
    }

    
    public void skippedEntity(String arg0) throws SAXException {
        // ignore
    }

    
    public void processingInstruction(String target, String data) throws SAXException {
        if(indent) {
            // Queued text came before the instruction, so it is written, or buffered, first.
            flushPending() ;
        }
        try {
            // While undecided, every instruction, the escaping switches included, is buffered and
            // only takes effect when replayed.
            if (methodRecognizer.isUndecided()) {
                outputBuffer.processingInstruction(target, data);
            } 
            else if ("javax.xml.transform.disable-output-escaping".equals(target)) {
                // The escaping switches are never written; they only move escapingDepth, so nested
                // disable/enable pairs balance.
                escapingDepth++ ;
            } 
            else if ("javax.xml.transform.enable-output-escaping".equals(target)) {
                escapingDepth-- ;
            }
            else {
                if ("tibco-char".equals(target)) {
                    System.out.println("Printing out this PI directly? " + 
                                       "target = " + target +
                                       " data = " + data);
                }
                
                // An instruction counts as content, so an open start tag is closed first and that
                // element will not end as "/>".
                if(tagOpen) {
                    writer.write(GT) ;
                    tagOpen = false ;
                }
                
                
                writer.write(LT) ;
                writer.write(QUESTION) ;
                writer.write(target);
                // Data is written unescaped; with null or empty data the output is "<?target?>".
                if (data != null && data.length()>0) {
                    writer.write(SPACE);
                    writer.write(data);
                }
                writer.write(QUESTION) ;        
                writer.write(GT) ;
            }
        }
        catch (IOException ex) {
            throw new SAXException(ex) ;
        }
    }

    
    public void comment(String content) throws SAXException {
        if(indent) {
            if(isPendingWhitespace()) {  // comments aren't whitespace.  The comment will need to flush the pending whitespace.
                clearPending() ;
            }else{
                flushPending() ;
            }
        }
        try {
            if (methodRecognizer.isUndecided()) {
                // Buffered like text while the method is undecided.
                outputBuffer.comment(content);
            } else {
                // The content is written as given, unescaped, between the comment delimiters.
                if(tagOpen) {
                    writer.write(GT) ;
                    tagOpen = false ;
                }
                writer.write(LT) ;
                writer.write(BANG);
                writer.write(DASH) ;
                writer.write(DASH) ;
                writer.write(content) ;
                writer.write(DASH) ;
                writer.write(DASH) ;
                writer.write(GT) ;
            }
        }
        catch (IOException ex) {
            throw new SAXException(ex) ;
        }
    }
    
    //-----------------------------------------------------------------------------------------------
    // PrefixMapping
    //-----------------------------------------------------------------------------------------------
    
    public void prefixMapping(String prefix, String namespaceURI) throws SAXException {
    	// Only the first mapping of a group breaks the line; later mappings for the same element
    	// see prefixPending and skip it.
    	if(indent && !prefixPending) {
    	    breakLine() ;
            prefixPending = true ;
    	}
        // All mappings before one element share a single context, which that element's
        // startElement then adopts instead of pushing its own.
        if(!contextPushed) {
            namespaces.pushContext() ;
            contextPushed = true ;
        }
        // The URI is first normalized by NoNamespace.saxNormalize; a declaration that is refused
        // throws IllegalArgumentException naming the prefix and URI.
        if (namespaces.declarePrefix(prefix, NoNamespace.saxNormalize(namespaceURI))) {
            return;
        } else {
            throw new IllegalArgumentException("prefix=" + prefix + ", uri=" + namespaceURI);
        }
        
    }

    
    //-----------------------------------------------------------------------------------------------
    // SerializationContext
    //-----------------------------------------------------------------------------------------------

    
    public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        // Lookup order: a no-namespace URI maps to the empty prefix, then a bound prefix is used,
        // then the URI is accepted only if it equals the in-scope default namespace; anything else
        // throws NamespaceNotFoundException.
        if(NoNamespace.isNoNamespaceURI(namespaceURI) ) {
            return "" ;
        }
        String prefix = namespaces.getPrefix(namespaceURI);
        if( prefix!=null) {
            return prefix ;
        }
        String defaultUri = namespaces.getURIorNull("") ;
        if(defaultUri!=null) {
            if(defaultUri.equals(namespaceURI)) {
                return "" ;
            }
            throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI) ;
        }else{
            throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI) ;
        }
    }
    
    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        // Delegates to NoNamespace, passing this object as the resolver.
        return NoNamespace.getNamespaceURIForPrefix(prefix, this);
    }

    
    public String getURI(String prefix) {
        String namespaceURI = namespaces.getURIorNull(prefix);
        if(namespaceURI != null) {
            return namespaceURI ;
        }
        // An unbound empty prefix resolves to the empty URI, meaning no namespace; any other
        // unbound prefix gives null.
        if(prefix.length() == 0 ) {
            return "" ;
        }
        return null ;
    }

    
    public String getDefaultNamespaceForElementAndTypeNames() {
        // Default namespaces come from the shared BackgroundSerializationContext, not from the
        // declarations seen by this writer.
        return BackgroundSerializationContext.getInstance().getDefaultNamespaceForElementAndTypeNames();
    }

    
    public String getDefaultNamespaceForFunctionNames() {
        return BackgroundSerializationContext.getInstance().getDefaultNamespaceForFunctionNames();
    }



    //-----------------------------------------------------------------------------------------------
    // Private
    //-----------------------------------------------------------------------------------------------
    
    private String serializeValue(XmlTypedValue value) {
        XmlContentIndenterWriter context = this ;
        // build string from value
        int n = value.size();
        // With a serializer set by legacy mode or setAtomicValueSerializer, each atom is
        // serialized separately and joined by single spaces, e.g. atoms 1, 2 and 3 give "1 2 3"
        // and no atoms give ""; otherwise the value formats itself, using this object to resolve
        // prefixes.
        if (atomicValueSerializer != null) {
            if (n==0) {
                return "";
            }
            if (n==1) {
                return atomicValueSerializer.getSerializedForm(value.getAtom(0), context);
            }
            StringBuffer sb = new StringBuffer();
            sb.append(atomicValueSerializer.getSerializedForm(value.getAtom(0), context));
            for (int i=1; i<n; i++) {
                sb.append(" ").append(atomicValueSerializer.getSerializedForm(value.getAtom(i), context));
            }
            return sb.toString();
        } else {
            return value.getSerializedForm(context);
        }
    }
    
    private void breakLine()  throws SAXException {
		// Whitespace-only or absent pending text is dropped and replaced by a newline and indent
		// at the current depth, except before the root element; real text is written as is with no
		// newline, so mixed content is not altered.
		if(pendingCount == 0 || isPendingWhitespace()) {
			clearPending() ;
			if(!documentStart) {
				try {
					writeNewlineIndent() ;
				}
				catch (IOException ex) {
					throw new SAXException(ex) ;
				}
			}
		}else{
			flushPending() ; // flush pending text (must have an element incoming now)
		}
		// From here on every tag may start on a new line.
		documentStart = false ;
    }

    private void writeText(String str, boolean isCDATA) throws SAXException {
        try {
        	// While undecided, the recognizer is shown the text and the text is buffered for
        	// replay rather than written.
        	if (methodRecognizer.isUndecided()) {
                methodRecognizer.text(str, isCDATA);
                outputBuffer.text(str, isCDATA);
			}
			else {
	            // Empty text writes nothing and leaves the start tag open, so the element can
	            // still end as "/>".
	            if(str.length() > 0) {
	                if(tagOpen) {
	                    writer.write(GT) ;
	                    tagOpen = false ;
	                }
                    // Text goes out raw when output escaping is disabled or methodType is 4;
                    // otherwise tibcoCharMode selects escapeElementChars, and by default escaped
                    // characters are streamed straight to the writer.
                    if(escapingDepth>0 || methodType==4) {
                        writer.write(str) ;
                    }else{
                        if(tibcoCharMode) {
                            writer.write(XMLStringUtilities.escapeElementChars(str,this.encoder)) ;
                        }else{
                            XMLStringUtilities.writeEscaped(str, writer,this.encoder) ;
                        }
                    }
	            }
			}
        }
        catch (IOException e) {
            throw new SAXException(e);
        }
    }

    private void writeTypedText(XmlTypedValue value, boolean isCDATA) throws SAXException{
        try {
            if (methodRecognizer.isUndecided()) {
                // The value is serialized here only for the recognizer; the buffer keeps the typed
                // value, which is serialized again when replayed.
                methodRecognizer.text(serializeValue(value), isCDATA);
                outputBuffer.text(value, isCDATA);
            }else{
                
                String str = serializeValue(value) ;                
                // A null or empty serialized form writes nothing and leaves the start tag open.
                if(str!=null && str.length() > 0) {
                    if(tagOpen) {
                        writer.write(GT) ;
                        tagOpen = false ;
                    }
                     
                    
                    if(escapingDepth>0 || methodType==4 ) {
                        writer.write(str) ;
                    }else{
                        if(tibcoCharMode) {
                            writer.write(XMLStringUtilities.escapeElementChars(str,this.encoder)) ; 
                        }else{
                            XMLStringUtilities.writeEscaped(str, writer,this.encoder) ;                        
                        }
                    }
                }
            }
        }
        catch (IOException e) {
            throw new SAXException(e);
        }
        
    }
    
    private void writeNewlineIndent() throws IOException {
        // The newline becomes content of the open element, so its start tag must be closed first.
        if(tagOpen) {
            writer.write(GT) ;
            tagOpen = false ;
        }
        
        // use precalculated indexes if less than 15 depth and indentChars is the instance String literal.
        if(depth > 15 || indentChars != INDENT_UNIT) {
            StringBuffer newlineIndent = new StringBuffer();
            newlineIndent.append(NEWLINE_CHAR);
            for(int i=0;i < depth;i++) {
                newlineIndent.append(indentChars);
            }
            writer.write(newlineIndent.toString()) ;
        }else{
            writer.write(NEWLINE_INDENTS[depth]);
        }
    }
    
    private void writeEndTagOpen(ExpandedName elementName) throws IOException {
        // writes the start for a closing tag and records that in a pending stack.
        
        tagOpen = true ;
        
        // The prefix is resolved now, with this element's declarations in scope, and the end tag
        // reuses it unchanged.
        String prefix = getElementPrefix(elementName);
        int prefixLength = prefix.length();
        
        // The buffer doubles whenever fewer than 500 chars are free, so an end tag of up to 500
        // chars always fits.
        if(tagBuffer.length-tagBufferLength < 500) {
            char[] newBuffer = new char[tagBuffer.length*2];
            System.arraycopy(tagBuffer,0,newBuffer,0,tagBuffer.length) ;
            tagBuffer = newBuffer ;
        }
        
        char[] buffer = tagBuffer ;
        int bufferIndex = tagBufferLength ;
        int startIndex = bufferIndex ;
        
        buffer[bufferIndex++] = LT ;
        buffer[bufferIndex++] = SLASH ;
        
        
        if(prefixLength > 0) {
            prefix.getChars(0,prefixLength,buffer,bufferIndex);
            bufferIndex += prefixLength ;
            buffer[bufferIndex++] = COLON ;
        }
        
        String localName = elementName.localName;
        int localNameLength = localName.length();
        localName.getChars(0,localNameLength,buffer,bufferIndex);
        bufferIndex+=localNameLength ;
        
        buffer[bufferIndex++] = GT ;
        
        tagBufferLength = bufferIndex ;
         
        // copy this straight to the stream - the close tag is assumed to be the same.
        writer.write(LT) ;
        // Example: for prefix ns and name item the buffer gets "</ns:item>", 10 chars, and the
        // slice from startIndex + 2 of length 10 - 3 = 7, "ns:item", follows the "<" just written.
        writer.write(buffer,startIndex+2,bufferIndex-startIndex-3) ;
        
        // push location pointer
        tagIndex++ ;
        // The offset stack doubles when full, so nesting depth is not limited to the initial 10.
        if(tagIndex == tagStarts.length) {
            int[] newStarts = new int[tagStarts.length*2] ;
            System.arraycopy(tagStarts,0,newStarts,0,tagStarts.length) ;
            tagStarts = newStarts ;
        }
        tagStarts[tagIndex] = startIndex ;
    }
    
    private void closeElement() throws IOException {
        // Closes an element if empty.  Otherwise writes from string buffer
        int startTag = tagStarts[tagIndex--];
        int len = tagBufferLength - startTag ;
        
        tagBufferLength -= len ;
        
        // A tag still open means nothing was written inside, so the element ends as "/>" and the
        // prebuilt end tag is discarded.
        if(tagOpen) {
            writer.write(SLASH) ;
            writer.write(GT) ;
            tagOpen = false ;
        }else{
            writer.write(tagBuffer,startTag, len) ;
        }
    }

    
    private String getElementPrefix(ExpandedName expandedName) {
        String namespaceURI = expandedName.getNamespaceURI();
        // No namespace or the in-scope default namespace gives an unprefixed name; otherwise a
        // prefix must be bound, or a RuntimeException stops serialization.
        if(namespaceURI==null || namespaces.isDefaultNamespace(namespaceURI)) {
            return "" ;
        }else{
            String prefix = namespaces.getPrefix(namespaceURI) ;
            if(prefix==null) {
                throw new RuntimeException("Namespace not found: "+expandedName.getNamespaceURI());
            }
            return prefix ;
        }
    }

    private void writeXmlDeclaration() throws IOException {
        if (omitXmlDeclaration) {
            return;
        }
        else {
            // With no setters called, the version falls back to 1.0, the constructor's encoding is
            // added, standalone is left out, and a newline follows the declaration.
            String thisVersion = (version == null) ? DEFAULT_XML_VERSION : version ;
            writer.write(LT);
            writer.write(QUESTION);
            writer.write("xml");
            writer.write(SPACE);
            writer.write("version=\"" + thisVersion + "\"");
            if (encoding != null) {
                writer.write(SPACE);
                writer.write("encoding=\"" + encoding + "\"");
            }
            // standalone is three-way: null omits the attribute, true writes yes and false writes
            // no.
            String standAloneVal = standalone == null ? null : standalone.booleanValue() ? "yes" : "no";
            if (standAloneVal != null) {
                writer.write(SPACE);
                writer.write("standalone=\"" + standAloneVal + "\"");
            }
            writer.write(QUESTION) ;
            writer.write(GT) ;
            writer.write(0xa);
        }
    }

    private void writeDoctype(ExpandedName elementName) throws IOException {
        // Without a system identifier no DOCTYPE is written at all, even if a public one is set.
        if(this.doctypeSystem != null) {
            writer.write(LT) ;
            writer.write(BANG) ;
            writer.write("DOCTYPE") ;
            writer.write(SPACE) ;
            // For methodType 2 the root name is written as HTML; otherwise it is the root's
            // qualified name.
            if(methodType == 2) {
                writer.write("HTML") ;
            }else{
                writer.write(QName.format(getElementPrefix(elementName),elementName.localName)) ;
            }
            // A public identifier is followed by the system one; neither value is escaped.
            if(doctypePublic!=null) {
                writer.write(SPACE) ;
                writer.write("PUBLIC") ;
                writer.write(SPACE) ;
                writer.write(QUOTE) ;
                writer.write(doctypePublic) ;
                writer.write(QUOTE) ;
                writer.write(SPACE) ;
                writer.write(QUOTE) ;
                writer.write(doctypeSystem) ;
                writer.write(QUOTE) ;
            }else{
                writer.write(SPACE) ;
                writer.write("SYSTEM") ;
                writer.write(SPACE) ;
                writer.write(QUOTE) ;
                writer.write(doctypeSystem) ;
                writer.write(QUOTE) ;
            }
            writer.write(GT) ;
            writer.write(NEWLINE_CHAR) ;
        }
    }

    private void addPending(Object pending) {
        pendingIndex++ ;
        pendingCount++ ;
        // The array doubles when full, e.g. the eleventh item grows it from 10 to 20 slots.
        if(pendingIndex == pendingItems.length) {
            Object[] newArray = new Object[pendingItems.length*2] ;
            System.arraycopy(pendingItems,0,newArray,0,pendingItems.length) ;
            pendingItems = newArray ;
        }
        pendingItems[pendingIndex] = pending ;
    }
    
    private boolean isPendingWhitespace() {
        // quick check as to whether stuff in the buffer is string-whitespace.
        for(int i=0;i< pendingCount;i++) {
            Object o = pendingItems[i] ;
            if(o instanceof XmlTypedValue) {
                if( ! ((XmlTypedValue)o).isWhitespace()){
                    return false ;
                }
            }else{
                if( ! XmlWhitespaceRecognizer.isWhiteSpace((String)o)) {
                    return false ;
                }
            }
        }
        return true ;
    }
    
    private void flushPending() throws SAXException {
        // Items go out in arrival order through writeTypedText or writeText, which still divert to
        // outputBuffer while undecided; the CDATA flag is always false.
        for(int i=0;i< pendingCount;i++) {
            Object o = pendingItems[i] ;
            if(o instanceof XmlTypedValue) {
                writeTypedText((XmlTypedValue)o, false) ;
            }else{
                writeText((String)o, false);
            }
        }
        clearPending() ;
    }
    
    private void clearPending() {
        // Only the counters are reset; old references stay in the array until overwritten.
        pendingCount = 0 ;
        pendingIndex = -1 ;
    }
    
    /**
     * Per-thread map from Charset to CharsetEncoder used by getEncoder; each thread starts with an
     * empty map.
     */
    private static final ThreadLocal ENCODERS = new ThreadLocal() {
        protected Object initialValue() {
            return new HashMap();
        }
    };
}
