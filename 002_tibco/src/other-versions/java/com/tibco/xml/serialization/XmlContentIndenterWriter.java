/*
 * Turns a stream of content events (start and end element, attributes, text, comments, processing
 * instructions, prefix mappings) into XML text on a Writer, with optional indentation. Until the
 * output method is known, content that arrives before the first element is held in outputBuffer
 * while methodRecognizer inspects it. Once the method is decided, the declaration is written and
 * outputBuffer replays the held events back into this class. With indentation on, text is held in
 * pendingItems until the next element or comment event decides whether it is whitespace to replace
 * with a newline and indent. Start tags are left open so attributes and xmlns declarations can
 * follow, and each end tag is prebuilt in endTagBuffer when its start tag is written. Callers must
 * send prefixMapping before the startElement it belongs to, and attribute calls right after that
 * startElement.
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
 * Serializer whose state is per document and per instance; the encoder cache is the only state
 * shared, and only between instances on one thread.
 */
public class XmlContentIndenterWriter implements XmlContentSerializer {

  // Used to resolve namespaces
  private NamespaceSupport2 namespaceSupport = new NamespaceSupport2();

  /**
   * Set by prefixMapping when it has already pushed the namespace context for the coming element,
   * so startElement does not push a second one; startElement clears it, keeping one push per
   * element to match the pop in endElement.
   */
  private boolean contextPushed = false;

  // Used to buffer output until the output method is known
  private OutputBuffer2 outputBuffer = new OutputBuffer2();

  /**
   * Decides the output method from early content unless setMethod overrides it.
   */
  private OutputMethodRecognizer methodRecognizer = new OutputMethodRecognizer();

  /**
   * Set only by setMethod, so it keeps the int default 0 when no method name is given.
   */
  private int methodType;

  private String version;
  /**
   * XML name of the encoding, written into the declaration; null when the no-argument constructor
   * is used, and the encoding attribute is then left out.
   */
  private final String encoding;
  private boolean omitXmlDeclaration = false;
  /**
   * Null means the declaration gets no standalone attribute.
   */
  private Boolean standalone;
  private String doctypeSystem;
  private String doctypePublic;

  /**
   * When non-null, serializeValue formats each atom with it; otherwise a typed value formats
   * itself.
   */
  private XmlAtomicValueSerializer atomicValueSerializer = null;
  /**
   * Raised by the disable-output-escaping instruction and lowered by the enable one, so nested
   * pairs balance; text is written unescaped while it is above zero.
   */
  private int escapingDepth = 0;
  /**
   * Set by startDocument and cleared after the first start tag, so only the root element can be
   * preceded by a doctype.
   */
  private boolean doctypePending;
  /**
   * True while a start tag lacks its closing '>', so attributes and xmlns declarations can still
   * be appended; whatever is written next adds the '>' first, and writeEndTag writes "/>" instead
   * when nothing came between.
   */
  private boolean tagOpen;

  private Writer writer;

  /**
   * Once set by setMethod it is never cleared.
   */
  private boolean tibcoCharMode = false;

  private static final String DEFAULT_VERSION = "1.0";

  // Output method name that makes text be written through escapeElementChars
  public static final ExpandedName DONT_ENCODE = ExpandedName.makeName("http://xmlns.tibco.com/", "tibco-char");

  private static final char SPACE_CHAR    = ' ' ;
  private static final char LT_CHAR       = '<' ;
  private static final char GT_CHAR       = '>' ;
  private static final char SLASH_CHAR    = '/' ;
  private static final char EQUALS_CHAR   = '=' ;
  private static final char QUOTE_CHAR    = '\"';
  private static final char QUESTION_CHAR = '?' ;
  private static final char BANG_CHAR     = '!' ;
  private static final char DASH_CHAR     = '-' ;
  private static final char COLON_CHAR    = ':' ;

  private static final char   NEWLINE_CHAR     = '\n';
  /**
   * writeIndent uses the precomputed NEWLINE_INDENTS only when indentChars is this very String
   * instance.
   */
  private static final String INDENT_UNIT      = "    ";

  private static final String     NEWLINE_STRING  = "\n";

  /**
   * Each constant adds one unit to the previous one, so NEWLINE_INDENT_3 is a newline followed by
   * twelve spaces.
   */
  private static final String NEWLINE_INDENT_1 = NEWLINE_STRING + INDENT_UNIT;
  private static final String NEWLINE_INDENT_2 = NEWLINE_INDENT_1 + INDENT_UNIT;
  private static final String NEWLINE_INDENT_3 = NEWLINE_INDENT_2 + INDENT_UNIT;
  private static final String NEWLINE_INDENT_4 = NEWLINE_INDENT_3 + INDENT_UNIT;
  private static final String NEWLINE_INDENT_5 = NEWLINE_INDENT_4 + INDENT_UNIT;
  private static final String NEWLINE_INDENT_6 = NEWLINE_INDENT_5 + INDENT_UNIT;
  private static final String NEWLINE_INDENT_7 = NEWLINE_INDENT_6 + INDENT_UNIT;
  private static final String NEWLINE_INDENT_8 = NEWLINE_INDENT_7 + INDENT_UNIT;
  private static final String NEWLINE_INDENT_9 = NEWLINE_INDENT_8 + INDENT_UNIT;
  private static final String NEWLINE_INDENT_10 = NEWLINE_INDENT_9 + INDENT_UNIT;
  private static final String NEWLINE_INDENT_11 = NEWLINE_INDENT_10 + INDENT_UNIT;
  private static final String NEWLINE_INDENT_12 = NEWLINE_INDENT_11 + INDENT_UNIT;
  private static final String NEWLINE_INDENT_13 = NEWLINE_INDENT_12 + INDENT_UNIT;
  private static final String NEWLINE_INDENT_14 = NEWLINE_INDENT_13 + INDENT_UNIT;
  private static final String NEWLINE_INDENT_15 = NEWLINE_INDENT_14 + INDENT_UNIT;

  /**
   * Index n holds a newline followed by n indent units, so the current
   * depth can be used directly as the index.
   */
  private static final String[] NEWLINE_INDENTS =  {
                                                    NEWLINE_STRING,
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
                                                    NEWLINE_INDENT_15,
                                                   };

  /**
   * indentChars can be set by calling setIndentChars(String).
   */
  private String  indentChars = INDENT_UNIT;
  /**
   * When false, text is written as it arrives and pendingItems stays empty.
   */
  private boolean indentEnabled = true;

  /**
   * Number of open elements; incremented after each start tag and decremented at the start of
   * endElement only while indenting, so the closing indent lines up with the matching start tag.
   */
  private int     depth = 0;
  /**
   * True just after a start tag; if endElement follows before any child element, pending text is
   * written without an indent, so a text-only or empty element closes on its own line.
   */
  private boolean justStarted = false;
  /**
   * Marks that the first prefixMapping for the coming element already handled pending text, so
   * startElement does not do it again.
   */
  private boolean prefixPending = false;
  /**
   * Suppresses the indent before the first element so the output does not begin with a newline;
   * cleared by the first flushBeforeStart.
   */
  private boolean documentStarting;
  /**
   * Held text items, each a String or an XmlTypedValue, in arrival order; pendingTop is always
   * pendingCount minus one.
   */
  private Object[] pendingItems = new Object[10];
  private int pendingTop = -1;
  private int pendingCount = 0;

  /**
   * Stack of start offsets into endTagBuffer, one per open element, with endTagTop indexing the
   * innermost.
   */
  private int[] endTagOffsets = new int[10];
  private int endTagTop = -1;
  /**
   * Prebuilt end tags of all open elements, laid end to end; endTagBufferLength is the used
   * length.
   */
  private char[] endTagBuffer = new char[1000];
  private int endTagBufferLength = 0;

  /** Encoder used when escaping characters; null when unmappable characters are handled elsewhere. */
  private final CharsetEncoder encoder;


  /**
   * Leaves writer, encoding and encoder null.
   */
  public XmlContentIndenterWriter(){
    encoder = null;
    this.encoding = null;
  }


  public XmlContentIndenterWriter(Writer writer, String encoding){
      this.writer = writer;
    // A null or empty encoding falls back to UTF-8, then is normalized to its XML name.
    this.encoding = XMLStreamReader.getXMLEncodingName((encoding == null || encoding.length() == 0) ? "UTF-8" : encoding);
    // The encoder is created only when the unmappable-character property is 0; otherwise null goes
    // to the escaping helpers.
    if (XMLSDKConfig.getIntProperty(XMLSDKConfig.KEY_HANDLE_UNMAPPABLE_CHARACTERS) == 0) {
      this.encoder = encoderFor(XMLStreamReader.getJavaEncodingName(this.encoding));
    }
    else{
      this.encoder = null;
    }
  }

  /**
   * @param encodingName
   * @return a CharsetEncoder for the given encoding name.
   */
  private static CharsetEncoder encoderFor(String encodingName) {
    // Charset.forName throws for an unknown or illegal name. Encoders are cached per thread
    // because a CharsetEncoder is not safe for concurrent use; instances on the same thread share
    // one encoder per charset.
    Charset charset = Charset.forName(encodingName);
    Map map = (Map)encoderCache.get();
    CharsetEncoder encoder = (CharsetEncoder)map.get(charset);
    if (encoder == null) {
      encoder = charset.newEncoder();
      encoder.onUnmappableCharacter(CodingErrorAction.REPORT);
      encoder.onMalformedInput(CodingErrorAction.REPORT);
      map.put(charset, encoder);
    }
    return encoder;
  }

  /**
   * Per-thread map from Charset to its encoder, created empty on first use in each thread.
   */
  private static final ThreadLocal encoderCache = new ThreadLocal() {
        @Override
        protected Object initialValue() {
          return new HashMap();
        }
      };

  public void setDocumentLocator(Locator locator) {
      // don't care
  }

  public void setIndent(Boolean indent) {
    indentEnabled = indent.booleanValue();
  }
  /**
   * Any other String instance takes the slow path in writeIndent, even one equal to four spaces.
   */
  public void setIndentChars(String indentChars) {
    this.indentChars = indentChars;
  }

  public void setCDATASectionElements(ExpandedName[] names) {
    // Don't care about this yet.
  }

  public void setDoctypePublic(String doctypePublic) {
    this.doctypePublic = doctypePublic;
  }

  public void setDoctypeSystem(String doctypeSystem) {
    this.doctypeSystem = doctypeSystem;
  }

  public void setEncoding(String encodingName) {
    // Ignored; the encoding is fixed by the constructor.
  }

  public void setEscapeUriAttributes(Boolean escape) {
    // ignore - not supported yet.
  }

  /**
   * Turning legacy mode off also drops a serializer given through setAtomicValueSerializer.
   */
  public void setLegacyMode(boolean legacy){
    if (legacy){
      atomicValueSerializer = XPath10Serializer.getInstance();
    }else{
      atomicValueSerializer = null;
    }
  }

  public void setAtomicValueSerializer(XmlAtomicValueSerializer atomicValueSerializer){
    this.atomicValueSerializer = atomicValueSerializer;
  }
 
  public void setMediaType(String mediaType) {
    // Not yet used.
  }

  /**
   * DONT_ENCODE returns early, so it changes neither methodType nor the recognizer.
   */
  public void setMethod(ExpandedName methodName){
    if (DONT_ENCODE.equals(methodName)){
      tibcoCharMode = true;
      return;
    }
    this.methodType = OutputMethodRecognizer.getMethodType(methodName);
    methodRecognizer.override(methodType);
  }

  /**
   * Null is treated as false, so the declaration is written.
   */
  public void setOmitXmlDeclaration(Boolean omit) {
    if (omit == null){
      omitXmlDeclaration = false;
      return;
    }
    omitXmlDeclaration = omit.booleanValue();
  }

  public void setStandalone(Boolean standalone) {
    this.standalone = standalone;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  /**
   * The declaration is written here only if the recognizer has already settled on XML, for example
   * after setMethod; otherwise startElement or endDocument writes it once the method is decided.
   */
  public void startDocument() throws SAXException {
    documentStarting = true;
    namespaceSupport.reset();
    contextPushed = false;
    doctypePending = true;
    try{
    if (methodRecognizer.isXML()){
      writeXmlDeclaration();
    }
    } catch (IOException ex){
      throw new SAXException (ex);
    }
  }

  /**
   * If no element ever decided the method, the recognizer makes its final choice here, then the
   * declaration and buffered events are written. The namespace reset in finally runs even when
   * writing fails.
   */
  public void endDocument() throws SAXException {
    if (indentEnabled){
      flushPending();
    }
    try {
      if (methodRecognizer.isUndecided()){
        methodRecognizer.endDocument();
        writeXmlDeclaration();
        // Replayed events come back through this class's handlers; with indentation on, replayed
        // text lands in pendingItems, hence the second flush.
        outputBuffer.replay(this);
        if (indentEnabled){
          flushPending();
        }
      }
      writer.flush();
    } catch (IOException ex){
      throw new SAXException(ex);
    } finally {
      namespaceSupport.reset();
    }
  }

  /**
   * Order matters: pending text first, then the namespace context, closing a parent's open tag,
   * settling the method, the doctype, and finally the start tag and its declarations.
   */
  public void startElement(ExpandedName name, SmElement elemDef, SmType elemTypeDef)
          throws SAXException
  {
    if (indentEnabled){
      if (prefixPending){
        prefixPending = false;
      }else{
        flushBeforeStart();
      }
    }
    // prefixMapping may already have pushed this element's context.
    if (!contextPushed){
      namespaceSupport.pushContext();
    }
    contextPushed = false;
    try {
    // A parent's start tag is still open when its first child begins.
    if (tagOpen){
      writer.write(GT_CHAR);
      tagOpen = false;
    }

    // While the method is undecided, earlier text, comments and PIs go to outputBuffer. The first
    // element lets the recognizer decide; the declaration, if it decides XML, and the buffered
    // events are then written ahead of this start tag.
    if (methodRecognizer.isUndecided()){
      methodRecognizer.startElement(name);
      if (methodRecognizer.isXML()){
        writeXmlDeclaration();
      }
      if (!methodRecognizer.isUndecided()){
        outputBuffer.replay(this);
        if (indentEnabled){
          flushPending();
        }
      }
    }
    if (doctypePending) {
        writeDoctype(name);
        doctypePending = false;
      }
    // Writes "<" and the qualified name and leaves the tag open; the prefix comes from the context
    // just declared, so an element can use a prefix declared on itself.
    bufferEndTagStart(name);
    // Each prefix declared on this element becomes an attribute: prefix "a" with URI "u" gives
    // xmlns:a="u", the empty prefix gives xmlns="u", and a null URI gives an empty value.
    if (namespaceSupport.anyDeclaredPrefixes()){
      Enumeration e = namespaceSupport.getDeclaredPrefixes();
      while (e.hasMoreElements()){
        String prefix = (String)e.nextElement();
        writer.write(SPACE_CHAR);
          writer.write("xmlns");
          if (!"".equals(prefix)){
            writer.write(COLON_CHAR);
        writer.write(prefix);
      }
        String uri = namespaceSupport.getURIorNull(prefix);
        writer.write(EQUALS_CHAR);
        writer.write(QUOTE_CHAR);
        if (uri != null){
          writer.write(XMLStringUtilities.escapeAttChars(uri, encoder));
        }
        writer.write(QUOTE_CHAR);
      }
    }
    } catch (IOException ex){
      throw new SAXException(ex);
    }
    depth++;
    justStarted = true;
  }


  /**
   * Pops the namespace context pushed in startElement or prefixMapping, even when writing fails.
   */
  public void endElement(ExpandedName name, SmElement elemDef, SmType elemTypeDef) throws SAXException{
    try{

      if (indentEnabled){
        // Example: root then child; the child opens at depth 1 with a newline and four spaces,
        // closes on its line via justStarted, and the root's end tag gets depth 0, a bare newline.
        depth--;
        if (justStarted){
          // this is what we expect.
          flushPending();
          justStarted = false;
        } else if (pendingCount == 0 || allPendingWhitespace()){
          // calculate indenting and write it out.
          clearPending();
          writeIndent();
        } else {
          // Not all of the pending items are whitespace - so flush them.
          flushPending();
        }
      }
      // Writes "/>" instead of the stored end tag if nothing followed the start tag.
      writeEndTag();
    } catch (IOException ex){
      throw new SAXException(ex);
    } finally {
      // Pop the namespaces that were declared in this element.
      namespaceSupport.popContext();
    }
  }


  /**
   * Must come while the start tag is still open, since it writes straight after it. A null
   * namespace writes the local name alone; otherwise QName.format joins the prefix found for the
   * URI with the local name, and the value is escaped for attributes.
   */
  public void attribute(ExpandedName attName, String attValue, SmAttribute attDef)
          throws SAXException
  {
    try {
    writer.write(SPACE_CHAR);
    if (attName.getNamespaceURI() ==  null){
      writer.write(attName.localName);
    } else {
      writer.write(QName.format(namespaceSupport.getPrefix(attName.getNamespaceURI()), attName.localName));
    }
    writer.write(EQUALS_CHAR);
    writer.write(QUOTE_CHAR);
      writer.write(XMLStringUtilities.escapeAttChars(attValue, encoder));
    writer.write(QUOTE_CHAR);
    } catch (IOException ex){
      throw new SAXException(ex);
    } catch (NullPointerException ex) {
      ex.printStackTrace();
      throw ex;
    }
  }
  
  
  /**
   * Same as the String form, but the value is first turned into text by serializeValue.
   */
  public void attribute(ExpandedName attName, XmlTypedValue attValue, SmAttribute attDef)
          throws SAXException
  {
    try {
    writer.write(SPACE_CHAR);
    if (attName.getNamespaceURI() ==  null){
      writer.write(attName.localName);
    } else {
      writer.write(QName.format(namespaceSupport.getPrefix(attName.getNamespaceURI()), attName.localName));
    }
    writer.write(EQUALS_CHAR);
    writer.write(QUOTE_CHAR);
      writer.write(XMLStringUtilities.escapeAttChars(serializeValue(attValue), encoder));
    writer.write(QUOTE_CHAR);
    } catch (IOException ex){
      throw new SAXException(ex);
    } catch (NullPointerException ex) {
      ex.printStackTrace();
      throw ex;
    }
  }


  /**
   * With indentation, text waits until the next element or comment event decides whether it is
   * only whitespace.
   */
  public void text(String text, boolean isCDATA) throws SAXException{
    if (indentEnabled){
      pushPending(text);
    }else{
      writeText(text, isCDATA);
    }
  }


  public void text(XmlTypedValue textValue, boolean isCDATA) throws SAXException{
    if (indentEnabled){
      pushPending(textValue);
    }else{
      writeTypedText(textValue, isCDATA);
    }
  }


  public void ignorableWhitespace(String whitespace, boolean isCDATA) throws SAXException {
    // For now assume that the text is really whitespace
    if (indentEnabled){
      pushPending(whitespace);
    }else{
      writeText(whitespace, isCDATA);
    }
  }


  /**
   * Pending text is written first so it stays ahead of the instruction. While the method is
   * undecided every instruction is buffered; afterwards the two escaping targets only move
   * escapingDepth and are not written.
   */
  public void processingInstruction(String target, String data) throws SAXException{
    if (indentEnabled){
      flushPending();
    }
    try {

    if (methodRecognizer.isUndecided()){
      outputBuffer.processingInstruction(target, data);
    } else if ("javax.xml.transform.disable-output-escaping".equals(target)){
      escapingDepth++;
    } else if ("javax.xml.transform.enable-output-escaping".equals(target)){
      escapingDepth--;
    } else {
      if ("tibco-char".equals(target)) System.out.println("Printing out this PI directly? target = " +target+ " data = " + data);
      if (tagOpen){
        writer.write(GT_CHAR);
        tagOpen = false;
      }
      // literal output
      writer.write(LT_CHAR);
      writer.write(QUESTION_CHAR);
      writer.write(target);
      // Null or empty data gives "<?target?>" with no space.
      if (data != null && data.length() > 0){
        writer.write(SPACE_CHAR);
        writer.write(data);
      }
      writer.write(QUESTION_CHAR);
      writer.write(GT_CHAR);
    }
    } catch (IOException ex){
      throw new SAXException(ex);
    }
  }

  /**
   * Whitespace-only pending text is dropped rather than written, so a comment does not carry the
   * indentation held before it.
   */
  public void comment(String theComment) throws SAXException{
    if (indentEnabled){
      if (allPendingWhitespace()){
        clearPending();
      }else{
        flushPending();
      }
    }
    try{

    // Like instructions, comments seen before the method is decided wait in outputBuffer for
    // replay.
    if (methodRecognizer.isUndecided()){
      outputBuffer.comment(theComment);
    } else {
      if (tagOpen){
        writer.write(GT_CHAR);
        tagOpen = false;
      }
      writer.write(LT_CHAR);
      writer.write(BANG_CHAR);
      writer.write(DASH_CHAR);
      writer.write(DASH_CHAR);
      writer.write(theComment);
      writer.write(DASH_CHAR);
      writer.write(DASH_CHAR);
      writer.write(GT_CHAR);
    }
    } catch (IOException ex){
    throw new SAXException(ex);
    }
  }


  /**
   * The first mapping for an element does the pending-text handling that startElement would
   * otherwise do and pushes the element's context; further mappings for the same element only
   * declare.
   */
  public void prefixMapping(String prefix, String uri) throws SAXException{
    if (indentEnabled){
      if (!prefixPending){
        flushBeforeStart();
      prefixPending = true;
      }
    }
    if (!contextPushed) {
        namespaceSupport.pushContext();
        contextPushed = true;
    }
    // The URI is normalized by NoNamespace.saxNormalize before declaring; a rejected declaration
    // becomes an IllegalArgumentException.
    if (!namespaceSupport.declarePrefix(prefix, NoNamespace.saxNormalize(uri))) {
        throw new IllegalArgumentException("prefix="+prefix+", uri="+uri);
    }
  }
  

  public void skippedEntity(String name) throws SAXException{
   // Don't care.
  }

  /**
   * No-namespace URIs map to ""; then a declared prefix is tried, then the default namespace; any
   * other URI throws NamespaceNotFoundException.
   */
  public String getPrefixForNamespaceURI(String namespaceURI)
          throws NamespaceToPrefixResolver.NamespaceNotFoundException
  {
    if (NoNamespace.isNoNamespaceURI(namespaceURI)){
      return "";
    }
    String prefix = namespaceSupport.getPrefix(namespaceURI);
    if (prefix != null){
      // Found the prefix.
      return prefix;
    }
    // Check the default namespace.
    String defaultUri = namespaceSupport.getURIorNull("");
    if (defaultUri != null){
      if (defaultUri.equals(namespaceURI)){
        // All ok, no prefix needed for default namespace.
        return "";
      }
      throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
    }
    // No others to try....
    throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
  }

  public String getNamespaceURIForPrefix(String prefix)
          throws PrefixToNamespaceResolver.PrefixNotFoundException
  {
    return NoNamespace.getNamespaceURIForPrefix(prefix, this);
  }

  /**
   * Returns the declared URI; an undeclared empty prefix gives "", and any other undeclared prefix
   * gives null.
   */
  public String getURI(String prefix){
    // Look up in namespace support
    String uri = namespaceSupport.getURIorNull(prefix);
    if (uri != null){
      return uri;
    }
    // Deal with ""
    if (prefix.length() == 0){
      return "";
    }
    // No namespace.
    return null;
  }

  /**
   * Answers from the shared background context, not from this writer's declarations.
   */
  public String getDefaultNamespaceForElementAndTypeNames(){
    return BackgroundSerializationContext.getInstance().getDefaultNamespaceForElementAndTypeNames();
  }

  public String getDefaultNamespaceForFunctionNames(){
    return BackgroundSerializationContext.getInstance().getDefaultNamespaceForFunctionNames();
      }

  /**
   * With a serializer set, atoms are joined by single spaces: atoms 1, 2 and 3 give "1 2 3", and
   * zero atoms give "". Without one, the value serializes itself, using this writer to resolve
   * prefixes.
   */
  private String serializeValue(XmlTypedValue arg){
    int nbrAtoms = arg.size();
    if (atomicValueSerializer != null){
      if (nbrAtoms == 0){
        return "";
      }
      if (nbrAtoms == 1){
        return atomicValueSerializer.getSerializedForm(arg.getAtom(0), this);
      }
      StringBuffer sbuf = new StringBuffer();
      sbuf.append(atomicValueSerializer.getSerializedForm(arg.getAtom(0), this));
      for (int i = 1; i < nbrAtoms; i++){
        sbuf.append(" ").append(atomicValueSerializer.getSerializedForm(arg.getAtom(i), this));
      }
      return sbuf.toString();
    }
    return arg.getSerializedForm(this);
  }
  /**
   * Handles pending text before a start element: whitespace is replaced by indentation,
   * anything else is written out as is.
   */
  private void flushBeforeStart() throws SAXException {
    // An empty or whitespace-only pending list becomes one indent, except before the first
    // element; documentStarting is cleared on either branch.
    if (pendingCount == 0 || allPendingWhitespace()){
      clearPending();
      if (!documentStarting) {
      try{
        writeIndent();
      } catch (IOException ex){
        throw new SAXException(ex);
      }
    }
    }else{
      // Not all of the pending items are whitespace - so flush them.
      flushPending();
    }
    documentStarting = false;
  }

  private void writeText(String text, boolean isCDATA) throws SAXException {
    try {
    // While undecided, text both feeds the recognizer and is buffered for replay.
    if (methodRecognizer.isUndecided()){
      methodRecognizer.text(text, isCDATA);
      outputBuffer.text(text, isCDATA);
    } else {
    // Empty text writes nothing and leaves the tag open, so an element can still close as "/>".
    if (text.length() > 0){
        if (tagOpen){
          writer.write(GT_CHAR);
          tagOpen = false;
        }
        // method type 4 is the text output method
        if (escapingDepth > 0 || methodType == 4){
          writer.write(text);
        } else if (tibcoCharMode) {
          writer.write(XMLStringUtilities.escapeElementChars(text, encoder));
        } else {
          XMLStringUtilities.writeEscaped(text, writer, encoder);
      }
        }
    }
    } catch (IOException ex){
      throw new SAXException(ex);
    }
  }


  /**
   * Same order of checks as writeText; a null or empty serialized form writes nothing and leaves
   * the tag open.
   */
  private void writeTypedText(XmlTypedValue text, boolean isCDATA) throws SAXException {
    try {
    if (methodRecognizer.isUndecided()){
      // The recognizer only takes the serialized string form.
      methodRecognizer.text(serializeValue(text), isCDATA);
      // The typed value itself is buffered, so replay serializes it again.
      outputBuffer.text(text, isCDATA);
    } else {
    String s = serializeValue(text);
      if (s != null) {
    if (s.length() > 0) {
        if (tagOpen){
          writer.write(GT_CHAR);
          tagOpen = false;
        }
        // method type 4 is the text output method
        if (escapingDepth > 0 || methodType == 4) {
          writer.write(s);
        } else if (tibcoCharMode) {
          writer.write(XMLStringUtilities.escapeElementChars(s, encoder));
        } else {
          XMLStringUtilities.writeEscaped(s, writer, encoder);
    }
      }
        }
        }
    } catch (IOException ex){
      throw new SAXException(ex);
    }
  }


  //Indentation is currently inserted between elements based on the following
  //rules: it is not inserted unless there have been some elements. Content
  //must either be whitespace only or elements for the indentation to be
  //inserted. Any other content (mixtures, PIs, comments) will stop
  //indentation appearing.
  private void writeIndent() throws IOException
  {
    // The indent is element content, so an open start tag must be closed before it.
    if (tagOpen){
      writer.write(GT_CHAR);
      tagOpen = false;
    }
    // Depths 0 to 15 index the precomputed table; deeper levels or custom indentChars build the
    // string, for example depth 17 gives a newline and 17 units.
    if ((depth <= NEWLINE_INDENTS.length - 1) && (indentChars == INDENT_UNIT)) {
      // Precomputed indentation for the default indent unit
      writer.write(NEWLINE_INDENTS[depth]);
    } else {
      StringBuffer indentBuffer = new StringBuffer();
      indentBuffer.append(NEWLINE_CHAR);
      for (int i = 0; i < depth; i++) {
        indentBuffer.append(this.indentChars);
      }
      writer.write(indentBuffer.toString());
    }
  }

  /**
   * Writes "</prefix:name>" into endTagBuffer and then writes the start tag from those same chars.
   * With prefix "a" and local name "b" the buffer gains "</a:b>", six chars, and the start tag is
   * "<" plus "a:b".
   */
  private void bufferEndTagStart(ExpandedName aname) throws IOException {
        tagOpen = true;
        String prefix = prefixFor(aname);
        int prefixLength = prefix.length();

    // Make sure there is enough capacity
    if (endTagBuffer.length - endTagBufferLength < 500){
      char[] newChars = new char[endTagBuffer.length * 2];
      System.arraycopy(endTagBuffer, 0, newChars, 0, endTagBuffer.length);
      endTagBuffer = newChars;
        }
    char[] chars = endTagBuffer;
        int len;
    int idx = endTagBufferLength;
    int startidx = idx;

    chars[idx++] = LT_CHAR;
    chars[idx++] = SLASH_CHAR;
        if (prefixLength > 0) {
            prefix.getChars(0, prefixLength, chars, idx);
            idx += prefixLength;
            chars[idx++]=COLON_CHAR;
        }
        String localname = aname.localName;
        len = localname.length();
        localname.getChars(0, len, chars, idx);
        idx += len;
        chars[idx++]=GT_CHAR;
    endTagBufferLength = idx;

    // The start tag is the buffered end tag without "</" and ">"
    writer.write(LT_CHAR);
    // Skips "</" and the trailing '>': six chars minus three leaves "a:b".
    writer.write(chars, startidx + 2, idx - startidx - 3);

    // Pushes this element's offset, doubling the offset stack when it is full.
    endTagTop++;

    if (endTagTop == endTagOffsets.length){
      // Copy, double the size etc
      int[] newOffsets = new int[endTagOffsets.length * 2];
      System.arraycopy(endTagOffsets, 0, newOffsets, 0, endTagOffsets.length);
      endTagOffsets = newOffsets;
    }
    endTagOffsets[endTagTop] = startidx;
  }

  /**
   * Pops the innermost end tag and shortens the buffer to drop it.
   */
  private void writeEndTag() throws IOException {
    int startIdx = endTagOffsets[endTagTop--];
    int len = endTagBufferLength - startIdx;
    endTagBufferLength -= len;
    if (tagOpen) {
      writer.write(SLASH_CHAR);
      writer.write(GT_CHAR);
      tagOpen = false;
    } else {
      writer.write(endTagBuffer, startIdx, len);
    }
  }

  /**
   * No namespace or the default namespace gives an unprefixed name; a URI with no declared prefix
   * throws RuntimeException.
   */
  private String prefixFor(ExpandedName name){
    String uri = name.getNamespaceURI();
    if (uri == null || namespaceSupport.isDefaultNamespace(uri)){
      return "";
    }
    String prefix = namespaceSupport.getPrefix(uri);
    if (prefix == null){
      throw new RuntimeException("Namespace not found: " + name.getNamespaceURI());
    }
    return prefix;
  }

  /**
   * Each caller reaches this only after the method is known, and it writes nothing when
   * omitXmlDeclaration is set. Version defaults to "1.0", so the usual result is the declaration
   * with version 1.0 and the UTF-8 encoding, then a newline.
   */
  private void writeXmlDeclaration() throws IOException {
    if (!omitXmlDeclaration){
      String actualVersion = (version == null) ?
		  DEFAULT_VERSION : version;
      writer.write(LT_CHAR);
      writer.write(QUESTION_CHAR);
      writer.write("xml");
      writer.write(SPACE_CHAR);
      writer.write("version=\""+ actualVersion+"\"");
      if (encoding != null) {
        writer.write(SPACE_CHAR);
        writer.write("encoding=\""+encoding+"\"");
      }

      final String actualStandalone = (standalone == null) ?
           (String) null : ((standalone.booleanValue()) ? "yes" : "no");

      if (actualStandalone != null) {
        writer.write(SPACE_CHAR);
        writer.write("standalone=\"" + actualStandalone +"\"");
      }
     

    writer.write(QUESTION_CHAR);
    writer.write(GT_CHAR);
      writer.write(NEWLINE_CHAR);
    }
  }

  /**
   * Nothing is written without a system id, even if a public id is set. With public id P and
   * system id S on root r it writes DOCTYPE r PUBLIC "P" "S"; with only S it writes SYSTEM "S".
   */
  private void writeDoctype(ExpandedName name) throws IOException{
    if (this.doctypeSystem != null) {
      writer.write(LT_CHAR);
      writer.write(BANG_CHAR);
      writer.write("DOCTYPE");
      writer.write(SPACE_CHAR);
      // method type 2 is the HTML output method
      if (methodType == 2){
        writer.write("HTML");
      }else{
        writer.write(QName.format(prefixFor(name), name.localName));
      }
      if(this.doctypePublic != null) {
        writer.write(SPACE_CHAR);
        writer.write("PUBLIC");
        writer.write(SPACE_CHAR);
        writer.write(QUOTE_CHAR);
        writer.write(this.doctypePublic);
        writer.write(QUOTE_CHAR);
        writer.write(SPACE_CHAR);

        writer.write(QUOTE_CHAR);
        writer.write(this.doctypeSystem);
        writer.write(QUOTE_CHAR);
      }
      else{
        writer.write(SPACE_CHAR);
        writer.write("SYSTEM");
        writer.write(SPACE_CHAR);

        writer.write(QUOTE_CHAR);
        writer.write(this.doctypeSystem);
        writer.write(QUOTE_CHAR);
      }
      writer.write(GT_CHAR);
      writer.write(NEWLINE_CHAR);
    }
  }

  /**
   * Grows the array by doubling when it is full.
   */
  private void pushPending(Object obj){
    pendingTop++;
    pendingCount++;
    if (pendingTop == pendingItems.length){
      Object[] newItems = new Object[pendingItems.length * 2];
      System.arraycopy(pendingItems, 0, newItems, 0, pendingItems.length);
      pendingItems = newItems;
    }
    pendingItems[pendingTop] = obj;
  }


  /**
   * An empty list counts as whitespace. Typed items use their own isWhitespace check, strings use
   * XmlWhitespaceRecognizer, and the loop stops at the first non-whitespace item.
   */
  private boolean allPendingWhitespace(){
    boolean result = true;
    for (int i = 0; i < pendingCount; i++){
      Object obj = pendingItems[i];
      if (obj instanceof XmlTypedValue){
        if (!((XmlTypedValue)obj).isWhitespace()){
          result = false;
          break;
        }
      }else{
        if (!XmlWhitespaceRecognizer.isWhiteSpace((String)obj)){
          result = false;
          break;
        }
      }
    }
    return result;
  }

  /**
   * Writes items in arrival order, always as non-CDATA, then empties the list.
   */
  private void flushPending() throws SAXException {
    for (int i = 0; i < pendingCount; i++){
      Object obj = pendingItems[i];
      if (obj instanceof XmlTypedValue){
        writeTypedText((XmlTypedValue)obj, false);
      }else{
        writeText((String)obj, false);
      }
    }
    clearPending();
  }


  /**
   * Only the counters are reset; old references remain in the array until overwritten.
   */
  private void clearPending(){
    pendingCount = 0;
    pendingTop = -1;
  }
}
