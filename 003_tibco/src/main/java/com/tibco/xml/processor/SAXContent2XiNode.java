/*
 * Builds an in-memory XiNode tree from SAX content and lexical events. startDocument creates the
 * document node and the queues. startElement appends each new element to m_node and then moves
 * m_node into it, and endElement moves m_node back to the parent, so m_node is always the node
 * being filled. Character data is held in a three-state buffer and is added as text only when the
 * next element start or end, comment or processing instruction flushes it, so consecutive
 * character callbacks become a single append. Prefix mappings reported before an element are
 * queued and attached to that element as namespace nodes.
 */
package com.tibco.xml.processor;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.helpers.XMLNSNamespace;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;

public class SAXContent2XiNode
    implements ContentHandler, LexicalHandler {
    /** Default factory. */
    private XiFactory factory = XiFactoryFactory.newInstance();

    /** Current node. */
    protected XiNode m_node;
    
    /**
     * Set by setDocumentLocator; when present it supplies the document's system id and the line
     * and column recorded on each element, comment and processing instruction.
     */
    private Locator locator;
    
    /**
     * Parallel queues: entry i of pendingPrefixes pairs with entry i of pendingUris. They are
     * filled by startPrefixMapping and cleared at the end of startElement, so they only ever hold
     * mappings for the next element.
     */
    private ArrayList pendingPrefixes;
    private ArrayList pendingUris;
    
    private StringBuffer textBuffer;
    private String pendingText;
    /**
     * STATE_EMPTY means no text is held, STATE_PENDING means one chunk is held in pendingText, and
     * STATE_BUFFERING means later chunks are being joined in textBuffer, so a lone chunk never
     * needs a StringBuffer.
     */
    private int textState;
    private static final int STATE_EMPTY = 0;
    private static final int STATE_PENDING = 1;
    private static final int STATE_BUFFERING = 2;

    /**
     * When true, appendText places new text before a trailing comment or processing instruction
     * that follows an earlier text node.
     */
    private final boolean mergeAdjacentText;

    public SAXContent2XiNode(boolean mergeAdjacentText) {
        this.mergeAdjacentText = mergeAdjacentText;
    }
    
    /**
     * Defaults to not merging text around comments and processing instructions.
     */
    public SAXContent2XiNode() {
        this(false);
    }
    
    /**
     * Returns the current node, which is the document node only once every started element has
     * ended; before startDocument it is null.
     */
    public XiNode getDocument() {
        return m_node;
    }
    
    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endDocument()
     */
    public void endDocument() {
    }
    
    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startDocument()
     */
    public void startDocument() {
        inDtd = false;

        if (locator!=null)
            m_node = factory.createDocument(locator.getSystemId());
        else
            m_node = factory.createDocument();
        
        // Resetting to STATE_EMPTY drops any text still held from an earlier parse, and fresh
        // queues drop unconsumed prefix mappings.
        textState = STATE_EMPTY;
        pendingPrefixes = new ArrayList();
        pendingUris = new ArrayList();
    }
    
    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    public void characters(char[] ch, int start, int length2) {
        // Skipping empty chunks keeps the state from advancing on nothing, so flushPendingText
        // never appends an empty string.
        if (length2==0)
            return;
        
        switch (textState) {
            // For example, chunks "ab" then "cd" leave STATE_PENDING with "ab", then
            // STATE_BUFFERING with the buffer "abcd", which is flushed as one text append.
            case STATE_EMPTY:               
                textState++;
                pendingText = new String(ch, start, length2);
                return;
                
            // A second chunk arrives: copy the held string into a new buffer, then fall through so
            // this chunk is appended too.
            case STATE_PENDING:
                textState++;
                
                textBuffer = new StringBuffer();
                textBuffer.append(pendingText);
                pendingText = null;                
                // fall through
                
            case STATE_BUFFERING:
                break;
            
            default:
                throw new RuntimeException(Integer.toString(textState));            
        }
    
        textBuffer.append(ch, start, length2);
    }
    
    /**
     * Writes all held text as one append and returns to STATE_EMPTY. Callers invoke it before
     * adding or leaving a node, so the text keeps its place in document order.
     */
    private void flushPendingText() {
        switch (textState) {
            case STATE_EMPTY:
                return;

            case STATE_PENDING:
                appendText(pendingText);
                textState = STATE_EMPTY;
                return;
                
            case STATE_BUFFERING:
                appendText(textBuffer.toString());            
                textBuffer = null;
                textState = STATE_EMPTY;
                return;
                
            default:
                throw new RuntimeException(Integer.toString(textState));
        }        
    }

    /**
     * With merging on, if the last child is a comment or processing instruction and its previous
     * sibling is text, that child is removed, the text is appended, and the child is re-appended.
     * For example, children [text "a", comment] given "b" end with the new text placed before the
     * comment. In every other case the text is simply appended.
     */
    private void appendText(String s) {
        if (mergeAdjacentText) {
            final XiNode n = m_node.getLastChild();
            if (n != null) {
                final XmlNodeKind nk = n.getNodeKind();
                if (nk == XmlNodeKind.PROCESSING_INSTRUCTION ||
                    nk == XmlNodeKind.COMMENT) 
                {
                    final XiNode p = n.getPreviousSibling();
                    if (p != null && p.getNodeKind() == XmlNodeKind.TEXT) {
                        m_node.removeChild(n);
                        m_node.appendText(s);
                        m_node.appendChild(n);
                        return;
                    }
                }
            }
        }
        
        m_node.appendText(s);
    }
    
    
    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
     */
    public void ignorableWhitespace(char[] ch, int start, int length2) {
        // Ignorable whitespace goes through the same buffering as ordinary character data.
        if (length2==0)
            return;

        this.characters(ch, start, length2);
    }
    
    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
     */
    public void endPrefixMapping(String arg0) throws SAXException {
    }
    
    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
     */
    public void skippedEntity(String arg0) {
    }
    
    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
     */
    public void processingInstruction(String target, String data) {
        // Processing instructions seen between startDTD and endDTD are dropped.
        if (inDtd) {
            return;
        }
        // A tibco-char instruction carries a hex character code. For example, data "41" becomes
        // the single char 'A', and it is fed to characters so it joins the surrounding text rather
        // than becoming a node. Non-hex data makes Integer.parseInt throw NumberFormatException,
        // and codes above 0xFFFF are cut to 16 bits by the char cast.
        if ("tibco-char".equals(target)) {
            characters(new char[] {(char) Integer.parseInt(data, 16)}, 0, 1);
            return;            
        }
        
        // Flushing first puts any preceding text before this instruction.
        flushPendingText();

        XiNode node = factory.createProcessingInstruction(target, data);        
        if (locator!=null) {
            node.setLineNumber(locator.getLineNumber());
            node.setColumnNumber(locator.getColumnNumber());
        }
        m_node.appendChild(node);
    }
    
    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
     */
    public void startPrefixMapping(String prefix, String uri) {
        pendingPrefixes.add(prefix);
        // The URI is normalized here so startElement can use the queued value directly.
        pendingUris.add(NoNamespace.normalizeNamespaceURI(uri));
    }
    
    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String,
     * java.lang.String)
     */
    public void endElement(String arg0, String arg1, String arg2) {
        // Text held so far belongs inside the closing element, so it must be flushed before m_node
        // moves up.
        flushPendingText();
        
        m_node = m_node.getParentNode();
    }
    
    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String,
     * java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String uri, String localName, String qName,
        Attributes attributes) {
        
        // Text held so far belongs to the parent and precedes this child, so it is flushed before
        // the new element is appended.
        flushPendingText();

        XiNode node = factory.createElement(ExpandedName.makeName(
               NoNamespace.normalizeNamespaceURI(uri), localName));
        
        int pendingPrefixesSize = pendingPrefixes.size();
        // Each queued mapping becomes a namespace node on the new element.
        for(int i=0; i<pendingPrefixesSize; i++){
            XiNode ns = factory.createNamespace((String)pendingPrefixes.get(i),
                (String)pendingUris.get(i));
            
            node.setNamespace(ns);
        }
        
        
        // xmlns attributes only declare namespaces when no prefix mappings were reported
        final boolean hasNamespaces = (pendingPrefixes.size()>0);

        int len = attributes.getLength();
        for (int i = 0; i < len; i++){            
            // Namespace attributes never become attribute nodes. They are turned into namespace
            // nodes only when the parser reported no prefix mappings, which avoids declaring the
            // same binding twice.
            if (XMLNSNamespace.isNamespaceAttribute(attributes.getQName(i))) {
                if (!hasNamespaces) {
                    String nsQName = attributes.getQName(i);
                    int colon = nsQName.indexOf(':');
                    // "xmlns" yields the default prefix "" and "xmlns:p" yields "p".
                    String nsPrefix = colon < 0 ? "" : nsQName.substring(colon + 1);
                    XiNode ns = factory.createNamespace(nsPrefix, 
                        NoNamespace.normalizeNamespaceURI(attributes.getValue(i)));
                    node.setNamespace(ns);                    
                }
                continue;
            } 

            ExpandedName attrName = ExpandedName.makeName(NoNamespace.normalizeNamespaceURI(attributes.getURI(i)), 
                attributes.getLocalName(i));           
            XiNode attrNode = factory.createAttribute(attrName,
                attributes.getValue(i));
            node.setAttribute(attrNode);
        }

        // The position is taken from the locator at the moment the start tag is reported.
        if (locator!=null) {
            node.setLineNumber(locator.getLineNumber());
            node.setColumnNumber(locator.getColumnNumber());
        }

        // Append, then descend, so later children go inside this element. Clearing the queues
        // afterwards stops these mappings from reaching a sibling or child.
        m_node.appendChild(node);
        m_node = node;
        pendingUris.clear();
        pendingPrefixes.clear();
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ext.LexicalHandler#comment(char[], int, int)
     */
    public void comment(char[] arg0, int arg1, int arg2) throws SAXException {
        // Comments inside the DTD are dropped.
        if (inDtd) {
            return;
        }
        // Flushing first keeps preceding text ahead of the comment.
        flushPendingText();
        
        XiNode node = factory.createComment( new String(arg0, arg1, arg2));
        
        if (locator!=null) {
            node.setLineNumber(locator.getLineNumber());
            node.setColumnNumber(locator.getColumnNumber());
        }
        
        m_node.appendChild(node);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ext.LexicalHandler#endCDATA()
     */
    public void endCDATA() {
    }

    /**
     * True between startDTD and endDTD; it is also reset by startDocument.
     */
    private boolean inDtd;    
    /** 
     * (non-Javadoc)
     * @see org.xml.sax.ext.LexicalHandler#endDTD()
     */
    public void endDTD() {
        inDtd = false;
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ext.LexicalHandler#startCDATA()
     */
    public void startCDATA() {
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ext.LexicalHandler#endEntity(java.lang.String)
     */
    public void endEntity(String arg0) {
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ext.LexicalHandler#startEntity(java.lang.String)
     */
    public void startEntity(String arg0) {
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ext.LexicalHandler#startDTD(java.lang.String, java.lang.String,
     * java.lang.String)
     */
    public void startDTD(String arg0, String arg1, String arg2) {
        inDtd = true;
    }

}
