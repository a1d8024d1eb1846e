package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.helpers.XMLNSNamespace;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.ext.LexicalHandler;

/**
 * A Content handler to produce an XiNode.
 * This content handler also provides the document location information, by
 * putting column and line number info in nodes.
 */
public final class SAXContent2XiNode implements ContentHandler, LexicalHandler {

  /**
   * Starts as the Document on startDocument. It moves down on startElement and back up on
   * endElement, so after a well-formed parse it is the Document again.
   */
  private XiDefaultNode currentNode;
  private Locator locator;
  /**
   * These are parallel lists filled by startPrefixMapping. The next startElement consumes them and
   * then clears them.
   */
  private ArrayList prefixes;
  private ArrayList namespaceURIs;
  private StringBuffer textBuffer;
  private String pendingText;
  /**
   * The text states let a single characters call keep its String with no buffer. For example, "ab"
   * then "cd" moves the state to buffering and gives "abcd". All consecutive calls merge into one
   * text node.
   */
  private int textState;
  private static final int STATE_EMPTY     = 0;
  private static final int STATE_SINGLE    = 1;
  private static final int STATE_BUFFERING = 2;
  private boolean inDTD;

  public XiNode getDocument() {
    return currentNode;
  }

  /**
   * Method endDocument
   * @see org.xml.sax.ContentHandler#endDocument
   */
  @Override
  public void endDocument() {
  }

  /**
   * Method startDocument
   * @see org.xml.sax.ContentHandler#startDocument
   */
  @Override
  public void startDocument() {
    inDTD = false;
    if(locator!=null) {
        currentNode = new Document(locator.getSystemId());
    } else {
        currentNode = new Document();
    }
    textState = STATE_EMPTY;
    prefixes = new ArrayList();
    namespaceURIs = new ArrayList();
  }
  
  /**
   * Method characters
   * @param chars
   * @param startinChars
   * @param length
   * @see org.xml.sax.ContentHandler#characters
   */
  @Override
  public void characters(char[] chars, int startinChars, int length)
      {
    // An empty call leaves the state unchanged, so it never starts an empty text node.
    if(length==0) {
        return;
    }
    // State machine builds with minimal work
    switch (textState) {
      case STATE_EMPTY:
        // Got first charactes call, note it, done
        textState++;
        pendingText = new String(chars, startinChars, length);
        return;
      case STATE_SINGLE:
        // Got second characters call, pass first string, drop through
        textState++;
        textBuffer = new StringBuffer();
        textBuffer.append(pendingText);
        pendingText = null;
        // drop through - got a new one, append it
      case STATE_BUFFERING:
        // append the new text, simple
        textBuffer.append(chars, startinChars, length);
        break;
      default:
        throw new RuntimeException(Integer.toString(textState));
    }
  }

  private void flushText() {
    switch (textState) {
      case STATE_EMPTY:
        // nothing to flush
        break;
      case STATE_SINGLE:
        // Pending text is attached to the current node before any element, comment or instruction
        // boundary. This keeps it in document order.
        currentNode.appendText(pendingText);
        textState = STATE_EMPTY;
        break;
      case STATE_BUFFERING:
        currentNode.appendText(textBuffer.toString());
        textBuffer = null;
        textState = STATE_EMPTY;
        break;
      default:
        throw new RuntimeException(Integer.toString(textState));
    }
  }

  /**
   * Method ignorableWhitespace
   * @param chars
   * @param start
   * @param length
   * @see org.xml.sax.ContentHandler#ignorableWhitespace
   */
  @Override
  public void ignorableWhitespace(char[] chars, int start, int length) {
    if(length!=0) {
        // Ignorable whitespace is kept as ordinary text.
        characters(chars, start, length);
    }
  }

  /**
   * Method endPrefixMapping
   * @param prefix
   * @see org.xml.sax.ContentHandler#endPrefixMapping
   */
  @Override
  public void endPrefixMapping(String prefix) {
  }
  
  /**
   * Method skippedEntity
   * @param name
   * @see org.xml.sax.ContentHandler#skippedEntity
   */
  @Override
  public void skippedEntity(String name) {
  }
  
  /**
   * Method setDocumentLocator
   * @param newLocator
   * @see org.xml.sax.ContentHandler#setDocumentLocator
   */
  @Override
  public void setDocumentLocator(Locator newLocator) {
    this.locator = newLocator;
  }

  /**
   * Method processingInstruction
   * @param target
   * @param data
   * @see org.xml.sax.ContentHandler#processingInstruction
   */
  @Override
  public void processingInstruction(String target, String data) {
    // Instructions inside the DTD are dropped.
    if ( inDTD) {
      return;
    }
    else if ( "tibco-char".equals(target) ) {
      // The data holds a character code in hexadecimal
      char[] c = new char[1];
      // The data is a hexadecimal character code added as text, not as an instruction node. For
      // example, "20" becomes 0x20. Codes above 0xFFFF are truncated by the char cast, and non-hex
      // data throws NumberFormatException.
      c[0] = (char)Integer.parseInt(data,16);
      characters(c,0,1);
    }
    else {
      flushText();
      ProcessingInstruction pi = new ProcessingInstruction(target, data);
      if(locator!=null) {
          pi.m_lineNumber = locator.getLineNumber();
          pi.m_columnNumber = locator.getColumnNumber();
      }
      currentNode.appendChild(pi);
    }
  }

  /**
   * Method startPrefixMapping
   * @param prefix
   * @param newURI
   * @see org.xml.sax.ContentHandler#startPrefixMapping
   */
  @Override
  public void startPrefixMapping(String prefix, String newURI) {
    this.prefixes.add(prefix);
    // URIs are normalised here because Namespace stores them as given when Debug is off.
    this.namespaceURIs.add(NoNamespace.normalizeNamespaceURI(newURI));
  }

  /**
   * Method endElement
   * @param namespaceURI
   * @param localName
   * @param qname
   * @see org.xml.sax.ContentHandler#endElement
   */
  @Override
  public void endElement(String namespaceURI, String localName, String qname) {
    flushText();
    // Text is flushed first so that it lands inside the closing element before moving up.
    currentNode = currentNode.m_parent;
  }

  /**
   * Method startElement
   * @param namespaceURI the namespace URI of the element.
   * @param localName the local name of the element
   * @param qname the QName of the element (not used).
   * @param atts
   * @see org.xml.sax.ContentHandler#startElement
   */
  @Override
  public void startElement(String namespaceURI, String localName,
        String qname, Attributes atts) {
    flushText();
    Element element = new Element(ExpandedName.makeName(
        NoNamespace.normalizeNamespaceURI(namespaceURI),localName));
    // Deal with namespace prefixes
    int length = prefixes.size();
    // Declarations reported through startPrefixMapping become namespace nodes on this element.
    for(int i = 0; i<length; i++) {
        XiNode nsattr = new Namespace((String)prefixes.get(i),
            (String)namespaceURIs.get(i));
        element.setNamespace(nsattr);
    }
    boolean nspx_present = (prefixes.size() >0);

    // Then add attributes. Namespace declaration attributes become
    // namespace nodes only when no prefix mappings were reported.
    length = atts.getLength();
    for(int i = 0; i<length; i++) {
        if(XMLNSNamespace.isNamespaceAttribute(atts.getQName(i))) {
            // When the parser also reports xmlns attributes, they are skipped if mappings were
            // already seen. This avoids declaring each prefix twice.
            if(!nspx_present) {
            // Only add this if no short namespace was found earlier.
            String nsQName = atts.getQName(i);
            int colon = nsQName.indexOf(':');
            XiNode nsattr = new Namespace(
                colon < 0 ? "" : nsQName.substring(colon + 1),
                NoNamespace.normalizeNamespaceURI(
                    atts.getValue(i)));
            element.setNamespace(nsattr);
            }
        } else {
            ExpandedName aname = ExpandedName.makeName(
                NoNamespace.normalizeNamespaceURI(atts.getURI(i)),
                atts.getLocalName(i));
            XiNode newAttr = new Attribute(aname, atts.getValue(i));
            element.setAttribute(newAttr);
        }
    }
    // The location is taken at startElement, so it is the parser's position for the start tag.
    if(locator!=null) {
        element.m_lineNumber = locator.getLineNumber();
        element.m_columnNumber = locator.getColumnNumber();
    }
    currentNode.appendChild(element);
    // The element becomes the parent for the content that follows. The prefix lists are cleared so
    // these mappings do not carry over to the next element.
    currentNode = element;
    namespaceURIs.clear();
    prefixes.clear();
  }

  /**
   * Method comment
   * @param chars
   * @param start
   * @param length
   * @see org.xml.sax.ext.LexicalHandler#comment
   */
  @Override
  public void comment(char[] chars, int start, int length) {
    // Comments inside the DTD are dropped.
    if ( inDTD) {
      return;
    }
    flushText();
    Comment comm = new Comment(new String(chars, start, length));
    if(locator!=null) {
        comm.m_lineNumber = locator.getLineNumber();
        comm.m_columnNumber = locator.getColumnNumber();
    }
    currentNode.appendChild(comm);
  }

  /**
   * Method endCDATA
   * @see org.xml.sax.ext.LexicalHandler#endCDATA
   */
  @Override
  public void endCDATA() {
    // not used
  }

  /**
   * Method endDTD
   * @see org.xml.sax.ext.LexicalHandler#endDTD
   */
  @Override
  public void endDTD() {
    inDTD = false;
  }

  /**
   * Method startCDATA
   * @see org.xml.sax.ext.LexicalHandler#startCDATA
   */
  @Override
  public void startCDATA() {
    // not used
  }

  /**
   * Method endEntity
   * @param name
   * @see org.xml.sax.ext.LexicalHandler#endEntity
   */
  @Override
  public void endEntity(String name) {
    // nothing to do
  }

  /**
   * Method startEntity
   * @param name
   * @see org.xml.sax.ext.LexicalHandler#startEntity
   */
  @Override
  public void startEntity(String name) {
    // nothing to do
  }

  /**
   * Method startDTD
   * @param name
   * @param publicId
   * @param systemId
   * @see org.xml.sax.ext.LexicalHandler#startDTD
   */
  @Override
  public void startDTD(String name, String publicId, String systemId) {
    // Set here and cleared in endDTD. While it is true, comments and processing instructions are
    // ignored.
    inDTD = true;
  }
}
