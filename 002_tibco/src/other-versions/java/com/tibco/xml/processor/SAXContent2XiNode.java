/*
 * Builds an XiNode tree from SAX events with m_node as the insertion point. m_node starts as the
 * new document, moves into each element on startElement and back to the parent on endElement, so
 * getDocument returns the document only once every element is closed. Character data goes through
 * a three-state buffer and is flushed as text before any element, comment or processing
 * instruction is added, or when an element ends. Namespace mappings are queued until the next
 * element starts, and comments and processing instructions inside a DTD are dropped.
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

public class SAXContent2XiNode implements ContentHandler, LexicalHandler {

    private XiFactory factory = XiFactoryFactory.newInstance();
    
    protected XiNode m_node;
    
    /**
     * we keep track of doc locator to set the system ID on documents
     */
    private Locator locator;
    
    /**
     * Index-aligned with namespaceURIs; both hold the mappings reported since the last
     * startElement.
     */
    private ArrayList prefixes;

    private ArrayList namespaceURIs;
    
	//-------------------------------------------------------------------------
	// Text
	//-------------------------------------------------------------------------

    private StringBuffer textBuffer;
	/**
	 * Holds the only chunk while in STATE_SINGLE, so a lone characters call never allocates a
	 * StringBuffer.
	 */
	private String pendingText;
    /**
     * Counts buffered chunks up to STATE_MULTIPLE: no chunk, one chunk in pendingText, or two or
     * more in textBuffer.
     */
    private int textState;
    private static final int STATE_EMPTY=0;
    private static final int STATE_SINGLE=1;
    private static final int STATE_MULTIPLE=2;
	
	//-------------------------------------------------------------------------
    // Coalescing
    
    /**
     * If we are coalescing text. So it will try to join up text accross comments
     * and processing instruction.
     */
    private final boolean coalesce;



    /**
     *@param coalesceText
     */
    public SAXContent2XiNode(boolean coalesceText) {
        this.coalesce = coalesceText; 
    }

    /**
     *
     */
    public SAXContent2XiNode() {
        this(false);
    }

    /**
     * @see org.xml.sax.ContentHandler#endDocument()
     */
    public void endDocument() {

    }

    /**
     * Returns the current insertion point, which is the document only after parsing has ended with
     * all elements closed.
     */
    public XiNode getDocument() {
        return m_node;
    }

    /**
     * @see org.xml.sax.ContentHandler#startDocument()
     */
    public void startDocument() {
        inDTD = false;
        if (locator != null) {
            // SAX sets the locator before startDocument, so its system ID can be stored on the new
            // document; without a locator the document has none.
            m_node = factory.createDocument(locator.getSystemId());
        } else {
            m_node = factory.createDocument();
        }
		// Resets the text and namespace state left over from an earlier parse.
		textState = STATE_EMPTY;
        prefixes = new ArrayList();
        namespaceURIs = new ArrayList();
    }

    /**
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
	public void characters(char ch[], int start, int length) {
		if (length != 0) {
			switch (textState) {
				case STATE_EMPTY:
					textState++;
					pendingText = new String(ch, start, length);
					return;
				// This case falls through into STATE_MULTIPLE, so the chunk that caused the
				// promotion is appended after the held one. Chunks "ab", "cd", "ef" become
				// pendingText "ab", then buffer "abcd", then "abcdef".
				case STATE_SINGLE:
					textState++;
					textBuffer = new StringBuffer();
					textBuffer.append(pendingText);
					pendingText = null;
				case STATE_MULTIPLE:
					textBuffer.append(ch, start, length);
					return;
				default:
					throw new RuntimeException(Integer.toString(textState));
			}
		}
	}

	/**
	 * Appends any text buffered to the node builder.
	 */
	private void flushText() {
		// Returning to STATE_EMPTY after each append lets the next characters call start a new run
		// of text.
		switch (textState) {
			case STATE_EMPTY:
				return;
			case STATE_SINGLE:
				appendText(pendingText);
				textState = STATE_EMPTY;
				return;
			case STATE_MULTIPLE:
				appendText(textBuffer.toString());
				textBuffer = null;
				textState = STATE_EMPTY;
				return;
			default:
				throw new RuntimeException(Integer.toString(textState));
		}
	}


	/**
	 * adds the text to the text nodes. handles the coalescing.
	 * 
	 * @param s
	 *            text content to be added to the current node
	 */
	private void appendText(String s) {
		// With coalescing on, when the last child is a comment or processing instruction directly
		// after text, that node is removed, the new text is appended and the node is put back
		// after it. Text "a", a comment, then text "b" ends as text, text, comment. With two
		// comments in a row the previous sibling is not text, so nothing moves.
		if (coalesce) {
			XiNode prev = m_node.getLastChild();
			if (prev != null) {
				XmlNodeKind prevKind = prev.getNodeKind();
				if (prevKind == XmlNodeKind.PROCESSING_INSTRUCTION
						|| prevKind == XmlNodeKind.COMMENT) {
					final XiNode beforePrev = prev.getPreviousSibling();
					if (beforePrev != null
							&& beforePrev.getNodeKind() == XmlNodeKind.TEXT) {
						// move the comment or processing instruction behind the new text
						m_node.removeChild(prev);
						m_node.appendText(s);
						m_node.appendChild(prev);
						return;
					}
				}
			}
		}
		m_node.appendText(s);
	}

    /**
     * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
     */
    public void ignorableWhitespace(char ch[], int start, int length) {
        // Whitespace is handled exactly like character data.
        if (length != 0) {
			characters(ch, start, length);
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
     */
    public void endPrefixMapping(String prefix) throws SAXException {
        // nop
        // Xi nodes don't care
    }

    /**
     * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
     */
    public void skippedEntity(String name) {
        // nop
    }

    /**
     * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
    }

    /**
     * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String,
     *      java.lang.String)
     */
    public void processingInstruction(String target, String data) {
        if (inDTD) {
            return;
        }
		// The data is parsed as a hexadecimal character code and added as one character of
		// buffered text, so "41" adds 'A'. No processing-instruction node is created.
		if ("tibco-char".equals(target)) {
			characters(new char[] { (char) Integer.parseInt(data, 16) }, 0, 1);
			return;
		}
		// Flushing first keeps earlier text ahead of the new node.
		flushText();
        final XiNode node = factory.createProcessingInstruction(target,data);
        // Line and column come from the locator at the moment of this event.
        if (locator != null) {
            node.setLineNumber(locator.getLineNumber());
            node.setColumnNumber(locator.getColumnNumber());
        }
        m_node.appendChild(node);
    }

    /**
     * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String,
     *      java.lang.String)
     */
    public void startPrefixMapping(String prefix, String uri) {
        prefixes.add(prefix);
        namespaceURIs.add(NoNamespace.normalizeNamespaceURI(uri));
    }

    /**
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String,
     *      java.lang.String, java.lang.String)
     */
    public void endElement(String namespaceURI, String localName,
            String qName) {
		// Pending text belongs to the element being closed, so it is flushed before m_node moves
		// to the parent.
		flushText();
        m_node = m_node.getParentNode();
    }

    /**
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String,
     *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts) {
        flushText();
        // The name is built from the namespace URI and the local name; qName and its prefix are
        // not used.
        final XiNode node = factory.createElement(ExpandedName.makeName(NoNamespace.normalizeNamespaceURI(namespaceURI), localName));

        final int m = prefixes.size();
        for (int i = 0; i < m; i++) {
            node.setNamespace(factory.createNamespace((String) prefixes.get(i),(String) namespaceURIs.get(i)));        	
        }
		// When the parser reported mappings, xmlns attributes are ignored. When it reported none,
		// declarations that arrive only as attributes become namespace nodes, with the attribute's
		// local name as prefix, so xmlns:a="u" gives prefix "a".
		final boolean hasNS = prefixes.size() > 0;
        
        final int l = atts.getLength();
        for (int i = 0; i < l; i++) {
            if (XMLNSNamespace.isNamespaceAttribute(atts.getQName(i))) {
                if (!hasNS) {
                    node.setNamespace(factory.createNamespace(atts.getLocalName(i), NoNamespace.normalizeNamespaceURI(atts.getURI(i))));
                }
            } else {
            	final ExpandedName name = ExpandedName.makeName(NoNamespace.normalizeNamespaceURI(atts.getURI(i)), atts.getLocalName(i));
                node.setAttribute(factory.createAttribute(name, atts.getValue(i)));
            }
        }
        if (locator != null) {
            node.setLineNumber(locator.getLineNumber());
            node.setColumnNumber(locator.getColumnNumber());
        }
        // The element is attached and then becomes the insertion point for the events that follow.
        // The pending mappings are cleared because they belonged to this element.
        m_node.appendChild(node);
        m_node = node;
        namespaceURIs.clear();
        prefixes.clear();
    }

    /**
     * True between startDTD and endDTD; comments and processing instructions reported in that span
     * are dropped.
     */
    private boolean inDTD;
    
    /**
     * @see org.xml.sax.ext.LexicalHandler#comment(char[], int, int)
     */
    public void comment(char[] ch, int start, int length) throws SAXException {
        if (inDTD) {
            return;
        }
		flushText();
        final XiNode node = factory.createComment(new String(ch, start, length));
        if (locator != null) {
            node.setLineNumber(locator.getLineNumber());
            node.setColumnNumber(locator.getColumnNumber());
        }
        m_node.appendChild(node);
    }

    /**
     * @see org.xml.sax.ext.LexicalHandler#endCDATA()
     */
    public void endCDATA() {
        // nop
    }

    /**
     * @see org.xml.sax.ext.LexicalHandler#endDTD()
     */
    public void endDTD() {
        inDTD = false;
    }

    /**
     * @see org.xml.sax.ext.LexicalHandler#endEntity(java.lang.String)
     */
    public void endEntity(String name) {
        // nop
    }

    /**
     * @see org.xml.sax.ext.LexicalHandler#startCDATA()
     */
    public void startCDATA() {
        // nop
    }

    /**
     * @see org.xml.sax.ext.LexicalHandler#startDTD(java.lang.String,
     *      java.lang.String, java.lang.String)
     */
    public void startDTD(String name, String publicId, String systemId) {
        // comments and processing instructions inside the DTD are skipped
        inDTD = true;
    }

    /**
     * @see org.xml.sax.ext.LexicalHandler#startEntity(java.lang.String)
     */
    public void startEntity(String name) {
        // nop
    }

}
