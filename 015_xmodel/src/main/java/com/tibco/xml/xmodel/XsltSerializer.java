/*
 * Writes XML text to a Writer from a stream of calls. startDocument emits the declaration. After
 * that, startElement, attribute, text, comment and endElement calls must nest properly. Attribute
 * calls come right after their element's startElement and before any content, and prefixMapping
 * calls come before the startElement they apply to. A start tag is left open so attributes can
 * follow: the next content closes it with '>', or endElement closes it as '/>'. Each element's end
 * tag is prepared in a shared char buffer and replayed by endElement. Namespace scopes live in a
 * NamespaceMapping, one context per element.
 */
package com.tibco.xml.xmodel;

import com.tibco.xml.xmodel.schema.MyExpandedName;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.Iterator;

import org.xml.sax.SAXException;

public class XsltSerializer {
  
  private static final String DEFAULT_XML_VERSION = "1.0";
  private static final char SPACE    = ' ';
  private static final char LT       = '<';
  private static final char GT       = '>';
  private static final char SLASH    = '/';
  private static final char EQUALS   = '=';
  private static final char QUOTE    = '"';
  private static final char QUESTION = '?';
  private static final char BANG     = '!';
  private static final char DASH     = '-';
  private static final char COLON    = ':';
  private static final char NEWLINE  = '\n';
  /**
   * Four spaces per nesting level; writeNewlineIndent compares indentString to this exact instance
   * to decide whether the precomputed LINE_BREAKS may be used.
   */
  private static final String INDENT_UNIT =
    "    ";
  private static final String INDENT_LEVEL_0 =
    "\n";
  private static final String INDENT_LEVEL_1 =
    "\n" + INDENT_UNIT;
  private static final String INDENT_LEVEL_2 =
    "\n" + INDENT_UNIT + INDENT_UNIT;
  private static final String INDENT_LEVEL_3 =
    "\n" + INDENT_UNIT + INDENT_UNIT + INDENT_UNIT;
  private static final String INDENT_LEVEL_4 =
    "\n" + INDENT_UNIT + INDENT_UNIT + INDENT_UNIT + INDENT_UNIT;
  private static final String INDENT_LEVEL_5 =
    "\n" + INDENT_UNIT + INDENT_UNIT + INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT;
  private static final String INDENT_LEVEL_6 =
    "\n" + INDENT_UNIT + INDENT_UNIT + INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT;
  private static final String INDENT_LEVEL_7 =
    "\n" + INDENT_UNIT + INDENT_UNIT + INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT;
  private static final String INDENT_LEVEL_8 =
    "\n" + INDENT_UNIT + INDENT_UNIT + INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT;
  private static final String INDENT_LEVEL_9 =
    "\n" + INDENT_UNIT + INDENT_UNIT + INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT;
  private static final String INDENT_LEVEL_10 =
    "\n" + INDENT_UNIT + INDENT_UNIT + INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT;
  private static final String INDENT_LEVEL_11 =
    "\n" + INDENT_UNIT + INDENT_UNIT + INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT;
  private static final String INDENT_LEVEL_12 =
    "\n" + INDENT_UNIT + INDENT_UNIT + INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT;
  private static final String INDENT_LEVEL_13 =
    "\n" + INDENT_UNIT + INDENT_UNIT + INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT;
  private static final String INDENT_LEVEL_14 =
    "\n" + INDENT_UNIT + INDENT_UNIT + INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT;
  private static final String INDENT_LEVEL_15 =
    "\n" + INDENT_UNIT + INDENT_UNIT + INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT + INDENT_UNIT +
           INDENT_UNIT;
  
  /**
   * Newline-plus-indent strings indexed by depth: entry n is a newline followed by n indent units,
   * so entry 2 is a newline and 8 spaces. Depths above 15 are built on the fly.
   */
  private static final String [] LINE_BREAKS = {
    INDENT_LEVEL_0, INDENT_LEVEL_1, INDENT_LEVEL_2, INDENT_LEVEL_3,
    INDENT_LEVEL_4, INDENT_LEVEL_5, INDENT_LEVEL_6, INDENT_LEVEL_7, 
    INDENT_LEVEL_8, INDENT_LEVEL_9, INDENT_LEVEL_10, INDENT_LEVEL_11,
    INDENT_LEVEL_12, INDENT_LEVEL_13, INDENT_LEVEL_14, INDENT_LEVEL_15
  };
  
  /**
   * startElement pushes one context per element (unless one was pushed ahead of it) and endElement
   * pops it.
   */
  private NamespaceMapping namespaces = new NamespaceMapping();
  /**
   * True when a context has already been pushed for the element about to start, by prefixMapping
   * or a generated declaration, so startElement must not push a second one; startElement resets
   * it.
   */
  private boolean contextPushed = false;
  
  private String xmlVersion;
  private String encoding;
  /**
   * True while the last start tag lacks its closing '>', so attributes can still be appended;
   * whatever writes next closes it, or writeEndTag turns it into '/>'.
   */
  private boolean startTagOpen;
  
  protected Writer mWriter;
  private String indentString = INDENT_UNIT;
  private boolean indenting = true;
  /**
   * Nesting level for indentation, raised after a start tag is written and lowered at the start of
   * endElement so the end tag lines up with its start tag.
   */
  private int depth = 0;
  /**
   * True from a startElement until a comment or end tag; endElement then skips the newline so a
   * text-only or empty element stays on one line.
   */
  private boolean justStartedElement = false;
  /**
   * False only when prefixMapping has already written the indent for the coming startElement,
   * which then skips its own and sets this back.
   */
  private boolean indentPending = true;
  /**
   * Set at startDocument; together with noContent it suppresses the newline before the root
   * element, which already follows the declaration's own newline.
   */
  private boolean firstNode;
  /**
   * True until the first element or comment is written; comments get a leading newline only once
   * something has been written.
   */
  private boolean noContent = true;
  /**
   * Stack of offsets into charBuffer where each open element's prepared end tag starts, doubled in
   * size when full.
   */
  private int[] tagPositions = new int[10];
  /**
   * Top index of tagPositions; -1 means no element is open.
   */
  private int tagDepth = -1;
  /**
   * Holds the prepared end tags of all open elements back to back, e.g. "</a></ns0:b>" for b
   * nested in a; charBufferLength marks the end of the used part.
   */
  private char[] charBuffer = new char[1000];
  private int charBufferLength = 0;
  
  /**
   * Used only through canEncode, to decide which characters must become numeric character
   * references.
   */
  private CharsetEncoder encoder;
  
  /**
   * With indenting false, no newlines or indents are written between nodes.
   */
  public XsltSerializer(Writer writer, boolean indenting) {
    this(writer);
    this.indenting = indenting;
  }

  public XsltSerializer(Writer writer) {
    mWriter = writer;
    // The declared encoding is fixed to UTF-8 to match the encoder that decides which characters
    // need references.
    this.encoding = "UTF-8";
    this.encoder = Charset.forName("UTF8").newEncoder();
    encoder.onUnmappableCharacter(CodingErrorAction.REPORT);
    encoder.onMalformedInput(CodingErrorAction.REPORT);
  }

  /**
   * Writes the XML declaration and resets the first-node and namespace-push state; must come
   * before any element.
   */
  public void startDocument() {
    firstNode = true;
    writeXmlDeclaration();
    noContent = true;
    contextPushed = false;
  }

  public void endDocument() {
  }

  public void startElement(MyExpandedName elementName) throws SAXException {
    if (indenting) {
      if (indentPending) {
        prepareForContent();
      }
      else {
        indentPending = true;
      }
    }
    
    // May declare a generated prefix for the element's namespace; that pushes the element's new
    // context early and sets contextPushed, so the check below skips the push.
    declareNamespaceIfNeeded(elementName.getNamespaceURI(), true);

    if (!contextPushed) {
      namespaces.pushContext();
    }
    contextPushed = false;
    
    try {
      // Closes the parent's still-open start tag before this child starts.
      if (startTagOpen) {
        mWriter.write(GT);
        startTagOpen = false;
      }
      beginStartTag(elementName);
      
      // Writes an xmlns attribute for each prefix declared in this element's context, from
      // prefixMapping or generated; the empty prefix gives a plain xmlns="...".
      if (namespaces.hasDeclaredPrefixes()) {
        Iterator iterator = namespaces.getDeclaredPrefixes();
        while (iterator.hasNext()) {
          String prefix = (String)iterator.next();
          mWriter.write(SPACE);
          mWriter.write("xmlns");
          if (!"".equals(prefix)) {
            mWriter.write(COLON);
            mWriter.write(prefix);
          }
          String namespaceURI = namespaces.getUri(prefix);
          mWriter.write(EQUALS);
          mWriter.write(QUOTE);
          if (namespaceURI != null) {
            mWriter.write(escapeAttChars(namespaceURI, encoder));
          }
          mWriter.write(QUOTE);
        }
      }
    }
    catch (IOException e) {
      throw new SAXException(e);
    }
    // Raised only after the tag is out, so this element's own indent used the parent's level.
    depth++;
    noContent = false;
    justStartedElement = true;
  }

  public void endElement(MyExpandedName elementName) throws SAXException {
    try {
      // An element with no child element or comment keeps its end tag on the same line, e.g.
      // <a>text</a>.
      if (indenting) {
        depth--;
        if (justStartedElement) {
          justStartedElement = false;
        }
        else {
          writeNewlineIndent();
        }
      }
      writeEndTag();
    }
    catch (IOException e) {
      throw new SAXException(e);
    }
    finally {
      // Popped even when writing fails, so the namespace stack stays paired with startElement.
      namespaces.popContext();
    }
  }
  
  /**
   * Must be called while the element's start tag is still open. For a namespaced attribute a
   * prefix is found or generated; a new one is declared inline as xmlns:prefix before the
   * attribute, e.g. ns0 for a URI bound only as the default namespace, since an unprefixed
   * attribute has no namespace.
   */
  public void attribute(MyExpandedName attributeName, String value) throws SAXException {
    String attrUri = attributeName.getNamespaceURI();
    String oldPrefix = attrUri == null ? null : namespaces.getPrefix(attrUri);
    // Declare any new prefix in the open element's own context rather than pushing a new one.
    boolean pushed = contextPushed;
    contextPushed = true;
    declareNamespaceIfNeeded(attrUri, false);
    contextPushed = pushed;
    try {
      if (attrUri != null) {
        String newPrefix = namespaces.getPrefix(attrUri);
        // A prefix that differs from the one seen before the declaration step is new and must be
        // written on this start tag.
        if (newPrefix != null && !newPrefix.equals(oldPrefix)) {
          mWriter.write(SPACE);
          mWriter.write("xmlns");
          mWriter.write(COLON);
          mWriter.write(newPrefix);
          mWriter.write(EQUALS);
          mWriter.write(QUOTE);
          mWriter.write(escapeAttChars(attrUri, encoder));
          mWriter.write(QUOTE);
        }
      }
      mWriter.write(SPACE);
      if (attributeName.getNamespaceURI() == null) {
        mWriter.write(attributeName.mLocalName);
      }
      else {
        mWriter.write(qnameFormat(namespaces.getPrefix(attributeName.getNamespaceURI()), 
                                  attributeName.mLocalName));
      }
    
      mWriter.write(EQUALS);
      mWriter.write(QUOTE);
      mWriter.write(escapeAttChars(value, encoder));
      mWriter.write(QUOTE);
      return;
    } catch (IOException e) {
      throw new SAXException(e);
    }
  }
  
  /**
   * Generates the QName format, prefix + ':' + localName or localName if there is no associated Namespace prefix
   * 
   * @param prefix
   * @param localName
   * @return Generated QName format
   */
  public static String qnameFormat( String prefix, String localName ) {
    // Example: ("xs", "element") gives "xs:element", and ("", "element") gives "element".
    if ( "".equals( prefix ) ) {
      return localName;
    }
    StringBuffer buf = new StringBuffer( prefix.length() + localName.length() + 1 );
    buf.append( prefix );
    buf.append( ':' );
    buf.append( localName );
    return buf.toString();
  }
  
  /**
   * Text is escaped as content; an empty string writes nothing and leaves the start tag open.
   */
  public void text(String text) throws SAXException {
    writeText(text);
  }

  /**
   * This is really 'comment' content.
   * @param text
   */
  public void comment(String text) throws SAXException {
    try {
      // Comment text is written unescaped between the delimiters. With indenting, the comment goes
      // on its own line once anything has been written; writeNewlineIndent also closes an open
      // start tag, so the else branch covers the other cases.
      if (indenting && !noContent) {
        writeNewlineIndent();
      }
      else if (startTagOpen) {
        mWriter.write(GT);
        startTagOpen = false;
      }
      noContent = false;
      mWriter.write(LT);
      mWriter.write(BANG);
      mWriter.write(DASH);
      mWriter.write(DASH);
      mWriter.write(text);
      mWriter.write(DASH);
      mWriter.write(DASH);
      mWriter.write(GT);
      // Makes the enclosing endElement put its end tag on a new line.
      justStartedElement = false;
    }
    catch (IOException e) {
      throw new SAXException(e);
    }    
  }
  
  /**
   * Must precede the startElement it belongs to. Writes that element's indent now and clears
   * indentPending, then pushes one context for the coming element, shared by all mappings declared
   * before it.
   */
  public void prefixMapping(String prefix, String namespaceURI) throws SAXException {
    if (indenting && indentPending) {
      prepareForContent();
      indentPending = false;
    }
    
    if (!contextPushed) {
      namespaces.pushContext();
      contextPushed = true;
    }
    namespaces.declarePrefix(prefix, namespaceURI);
  }
  
  public String getPrefix(String uri) {
    return namespaces.getPrefix(uri);
  }

  /**
   * Tells generatePrefix whether a candidate is taken: the bound URI if any, "" for the unbound
   * empty prefix so it is never chosen, and null only for a free prefix.
   */
  private String prefixFor(String pfx) {
    String uri = namespaces.getUri(pfx);
    if (uri != null) {
      return uri;
    }
    if (pfx.length() == 0) {
      return "";
    }
    return null;
  }

  /**
   * Writes the newline and indent before a node, except before the root when nothing has followed
   * the declaration; firstNode stays false afterwards.
   */
  private void prepareForContent() throws SAXException {

    // No indent for doc node.
    if (!firstNode || !noContent) {
      try {
        writeNewlineIndent();
      }
      catch (IOException e) {
        throw new SAXException(e);
      }
    }
    firstNode = false;
    
  }
  
  
  private void writeText(String text) throws SAXException {
    try {
      if (text.length() > 0) {
        if (startTagOpen) {
          mWriter.write(GT);
          startTagOpen = false;
        }
        writeEscaped(text, mWriter, encoder);
      }
      return;
    } catch (IOException e) {
      throw new SAXException(e);
    }
  }

  /**
   * Closes any open start tag first. Example: depth 3 writes LINE_BREAKS[3], a newline and 12
   * spaces; depth 16 builds the same pattern in a StringBuffer.
   */
  private void writeNewlineIndent() throws IOException {
    if (startTagOpen) {
      mWriter.write(GT);
      startTagOpen = false;
    }
    if (depth > 15 || indentString != INDENT_UNIT) {
      StringBuffer buf = new StringBuffer();
      buf.append(NEWLINE);
      for (int i = 0; i < depth; i++) {
        buf.append(indentString);
      }
      mWriter.write(buf.toString());
    }
    else {
      mWriter.write(LINE_BREAKS[depth]);
    }
  }
  
  /**
   * Prepares the end tag "</prefix:name>" in charBuffer and writes the start tag from the same
   * chars minus the slash and the '>'. Example: prefix ns0 and local name a give "</ns0:a>" (8
   * chars); the writer gets '<' then 5 chars from offset +2, "ns0:a", leaving the tag open.
   */
  private void beginStartTag(MyExpandedName name) throws IOException {
    startTagOpen = true;

    String prefix = resolvePrefix(name);
    int length = prefix.length();
    // Doubles the buffer when fewer than 500 chars are free, before the tag is copied in.
    if (charBuffer.length - charBufferLength < 500) {
      char[] newBuf = new char[charBuffer.length * 2];
      System.arraycopy(charBuffer, 0, newBuf, 0, charBuffer.length);
      charBuffer = newBuf;
    }

    char [] buf = charBuffer;
    int bufPos = charBufferLength;
    int startTagPos = bufPos;
    buf[bufPos++] = LT;
    buf[bufPos++] = SLASH;
    
    if (length > 0) {
      prefix.getChars(0, length, buf, bufPos);
      bufPos += length;
      buf[bufPos++] = COLON;
    }
    String localName = name.mLocalName;
    int nameLength = localName.length();
    localName.getChars(0, nameLength, buf, bufPos);
    bufPos += nameLength;
    buf[bufPos++] = GT;
    charBufferLength = bufPos;
    
    mWriter.write(LT);
    mWriter.write(buf, startTagPos + 2, bufPos - startTagPos - 3);
    
    // Records where this end tag starts so writeEndTag can find and discard it.
    tagDepth++;
    if (tagDepth == tagPositions.length) {
      int [] newArray = new int[tagPositions.length * 2];
      System.arraycopy(tagPositions, 0, newArray, 0, tagPositions.length);
      tagPositions = newArray;
    }
    tagPositions[tagDepth] = startTagPos;
  }

  /**
   * Pops the innermost prepared end tag and shrinks charBufferLength back to its start; an element
   * with no content becomes "<a/>", otherwise the saved "</a>" chars are written.
   */
  private void writeEndTag() throws IOException {
    int startTagPos = tagPositions[tagDepth--];
    int length = charBufferLength - startTagPos;
    charBufferLength = charBufferLength - length;
    if (startTagOpen) {
      mWriter.write(SLASH);
      mWriter.write(GT);
      startTagOpen = false;
    }
    else {
      mWriter.write(charBuffer, startTagPos, length);
    }
  }

  /**
   * No prefix for a null URI or one isBoundUri accepts; otherwise the URI must already have a
   * prefix, which declareNamespaceIfNeeded ensures for startElement, or a RuntimeException is
   * thrown.
   */
  private String resolvePrefix(MyExpandedName name) {
    String namespaceURI = name.getNamespaceURI();
    if (namespaceURI != null && !namespaces.isBoundUri(namespaceURI)) {
      String prefix = namespaces.getPrefix(namespaceURI);
      if (prefix == null) {
        throw new RuntimeException("Namespace not found: " + name.getNamespaceURI());
      }
      return prefix;
    }
    return "";
  }
  
  /**
   * Writes e.g. <?xml version="1.0" encoding="UTF-8"?> and a newline. IOException is wrapped in
   * RuntimeException because this method declares no checked exception.
   */
  public void writeXmlDeclaration() {
    String ver = xmlVersion == null ? DEFAULT_XML_VERSION : xmlVersion;
    try {
      mWriter.write(LT);
      mWriter.write(QUESTION);
      mWriter.write("xml");
      mWriter.write(SPACE);
      mWriter.write("version=" + QUOTE + ver + QUOTE);
      if (encoding != null) {
        mWriter.write(SPACE);
        mWriter.write("encoding=" + QUOTE + encoding + QUOTE);
      }
      mWriter.write(QUESTION);
      mWriter.write(GT);
      mWriter.write(NEWLINE);
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
  
  /**
   * writePrefix is true for an element name and false for an attribute. Nothing is declared for a
   * null or empty URI, for a URI with a non-empty prefix, or for an element URI that isBoundUri
   * accepts. Otherwise a fresh prefix is generated; an attribute cannot use the empty prefix, so a
   * URI mapped only to "" also gets one.
   */
  private void declareNamespaceIfNeeded(String namespaceURI,boolean writePrefix) {
    if (namespaceURI == null || namespaceURI.length() == 0) {
      return;
    }
    String prefix = namespaces.getPrefix(namespaceURI);
    if (prefix != null && prefix.length() > 0) {
      return; // already a prefix for namespace.
    }
    if (writePrefix && namespaces.isBoundUri(namespaceURI)) {
      return; // No prefix declaration required for default element namespace
    }
    if (prefix == null) {
      declareMapping(generatePrefix(namespaceURI), namespaceURI);
    }
    else if (prefix.length() == 0 && writePrefix == false) { // can't use bound prefix, need alt.
      declareMapping(generatePrefix(namespaceURI), namespaceURI);
    }
  }
  
  /**
   * Pushes the coming element's context at most once, so several generated prefixes share it.
   */
  private void declareMapping(String prefix, String namespaceURI) {
    if (!contextPushed) {
      namespaces.pushContext();
      contextPushed = true;
    }
    namespaces.declarePrefix(prefix, namespaceURI);
  }

  /**
   * A special namespace tries its listed prefix bare, then with 0, 1, ... appended; any other URI
   * tries ns0, ns1, ... Example: with ns0 already bound, an ordinary URI gets ns1.
   */
  private String generatePrefix(String uri) {
    int index = IXDataConsts.XSpecialNamespaces.indexOf(uri);
    String  prefix;
    int q;
    if (index >= 0) {
      prefix = IXDataConsts.XSpecialPrefixes.get(index);
      q = 0;
    }
    else {
      prefix = "ns";
      q = 1;
    }
    for (;;) {
      String s = q > 0 ? prefix + Integer.toString(q - 1) : prefix;
      if (prefixFor(s) == null) {
        return s;
      }
      q++;
    }
  }

  /**
   * Escapes a value for a double-quoted attribute. Chars 64 to 127 pass unchanged. Tab, LF and CR
   * become references so attribute-value normalization keeps them, and '"', '&' and '<' become
   * entities; other chars below 32 throw IllegalArgumentException. An unencodable surrogate pair
   * becomes one reference for its code point, and a lone or reversed surrogate throws. The
   * StringBuffer is made at the first replacement, so unchanged input is returned as is.
   */
  public static String escapeAttChars(String text, CharsetEncoder encoder)
  throws IllegalArgumentException {
    int textLen = text.length();
    StringBuffer buf = null;
    int next = 0;
    String rep = null;
    boolean retry = false;
    for (int i = 0; i < textLen; i++) {
      char c = text.charAt(i);
      if ((c < 64 || c > 127)) {
        if (c < 64) {
          switch (c) {
            case 9:
              rep = "&#x9;";
              break;
            case 10:
              rep = "&#xA;";
              break;
            case 13:
              rep = "&#xD;";
              break;

            case '"':
              rep = "&quot;";
              break;

            case '&':
              rep = "&amp;";
              break;

            case '<':
              rep = "&lt;";
              break;

            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:

            case 11:
            case 12:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
              throwInvalidChar(c);
              break;

            default:
              break;
          }
        }
        else if (isSurrogate(c)) {
          // The pair is checked as a whole, since the encoder judges the pair and not its halves.
          if (!isHighSurrogate(c)
              || i + 1 >= textLen
              || !isLowSurrogate(text.charAt(i+1))) {
            throwInvalidChar(c);
          }
          if (encoder != null) {
            char d = text.charAt(i + 1);
            char [] cbuf = new char[2];
            cbuf[0] = c;
            cbuf[1] = d;
            String s = new String(cbuf);
            if (!encoder.canEncode(s)) {
              int codePoint = toCodePoint(c, d);
              rep = "&#x" + toHex(codePoint) + ';';
            }
          }
          // retry marks that the replacement covers two chars; without a replacement the low
          // surrogate is skipped here instead.
          if (rep != null) {
            retry = true;
          }
          else {
            i++;
          }
        }
        else if (encoder == null || encoder.canEncode(c)) {
          // encodable.
        }
        else {
          rep = "&#x" + toHex(c) + ';';
        }

        if (rep != null) {
          if (buf == null) {
            buf = new StringBuffer(text.length() + rep.length());
          }
          buf.append(text.substring(next, i));
          buf.append(rep);
          rep = null;
          // Skip the low surrogate of an escaped pair.
          if (retry) {
            retry = false;
            i++;
          }
          // next is the first unconsumed char. Example: "a&b" appends "a" and "&amp;", sets next
          // to 2, and "b" is appended after the loop.
          next = i + 1;
        }
      }
    }
    if (buf == null) {
      return text;
    }
    if (next < text.length()) {
      buf.append(text.substring(next));
    }
    return buf.toString();
  }
  
  private static void throwInvalidChar(char c) {
    throw new IllegalArgumentException("Char 0x" + toHex(c) + " cannot be used in XML");
  }

  /**
   * Builds uppercase digits from the lowest nibble up, without leading zeros; 0 gives "0" and
   * 0x1F600 gives "1F600". The unsigned shift ends the loop for negative input too.
   */
  static String toHex(int i) {
    char[] a = new char[32];
    int p = 32;
    do {
      a[--p] = HEX_DIGITS[i & 15];
      i >>>= 4;
    }
    while (i != 0);
    return new String(a, p, 32-p);
  }

  private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
      'F'};

  private static boolean isSurrogate(char c) {
    if ('\uD800' <=  c && c<= '\uDFFF') {
      return true;
    }
    return false;
  }
  
  private static boolean isLowSurrogate(char c) {
    if ('\uDC00' <=  c && c<= '\uDFFF') {
      return true;
    }
    return false;
  }
  
  /**
   * High surrogates are D800 to DBFF, low ones DC00 to DFFF.
   */
  private static boolean isHighSurrogate(char c) {
    if ('\uD800' <=  c && c< '\uDC00') {
      return true;
    }
    return false;
  }
  
  /**
   * Subtracting 0xD7C0 (0xD800 minus 0x40) folds the 0x10000 offset into the high part. Example:
   * D83D, DE00 gives (0x7D << 10) + 0x200 = 0x1F600.
   */
  private static int toCodePoint(char high, char low) {
    int ret = ((high - 0xd7c0) << 10) + (low - 0xdc00);
    return ret;
  }
  
  /**
   * Escapes content straight to out, writing unchanged runs as slices of inStr. '&', '<' and '>'
   * become entities and CR becomes a reference so it survives line-end normalization; tab, LF and
   * quotes pass unchanged. Unlike escapeAttChars, other control chars and lone surrogates do not
   * throw but become a <?char XX?> processing instruction with the hex value. Unencodable chars
   * and pairs become references.
   */
  public static void writeEscaped(String inStr, Writer out,
                                  CharsetEncoder encoder)
    throws IOException {
    int strLen   = inStr.length();
    int next     = 0;
    String     rep = null;
    boolean retry = false;
    for (int i = 0; i < strLen; i++) {
      char c = inStr.charAt(i);
      if (c >= 64 && c <= 127) { // Characters in this range need no escaping.
        continue;
      }
      if (c < 64) {
        switch (c) {
          case 13 :
            rep = "&#xD;";
            break;
            
          case '&':

            rep = "&amp;";

            break;
          case '>':

            rep = "&gt;";

            break;
          case '<':

            rep = "&lt;";

            break;
          case 0:
          case 1:
          case 2:
          case 3:
          case 4:



          case 5:
          case 6:
          case 7:
          case 8:
          case 11:

          case 12:
          case 14:
          case 15:
          case 16:

          case 17:
          case 18:

          case 19:
          case 20:

          case 21:
          case 22:

          case 23:
          case 24:
          case 25:
          case 26:

          case 27:
          case 28:
          case 29:
          case 30:

          case 31: // non XML char
            rep = "<?char " + toHex(c) + "?>";
            break;

          default:
            break;
        }
      }
      else if (isSurrogate(c)) {
        if (!isHighSurrogate(c)
            || i + 1 >= strLen
            || !isLowSurrogate(inStr.charAt(i+1))) {
          rep = "<?char " + toHex(c) + "?>";
        }
        else { // high sur and well formed.
          if (encoder != null) {
            char d = inStr.charAt(i + 1);
            char [] cbuf = new char[2];
            cbuf[0] = c;
            cbuf[1] = d;
            String s = new String(cbuf);
            if (encoder.canEncode(s) == false) {
              int codePoint = toCodePoint(c, d);
              rep = "&#x" + toHex(codePoint) + ';';
            }
          }
          if (rep != null) {
            retry = true;
          }
          else {
            i++;
          }
        }
      }
      else if (encoder == null || encoder.canEncode(c)) {
        // encodable.
      }
      else {
        rep = "&#x" + toHex(c) + ';';
      }
      // Writes the pending run, then the replacement; retry steps past the low surrogate of an
      // escaped pair.
      if (rep != null) {
        out.write(inStr, next, i - next);
        out.write(rep);
        rep = null;
        if (retry) {
          retry = false;
          i++;
        }
        next = i + 1;
      }
    }
    // Writes whatever follows the last replacement, or the whole string when nothing was replaced.
    int remainder = strLen - next;
    if (remainder != 0) {
      out.write(inStr, next, remainder);
    }
  }

}
