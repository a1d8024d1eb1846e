/*
 * Builds an XiNode tree from SAX content and lexical events, with current marking the node being
 * filled. startElement appends a child and descends into it, and endElement climbs back to the
 * parent. A small state machine joins adjacent character chunks into one text node, written only
 * when an element start or end, a processing instruction or a comment calls flushText. Prefix
 * mappings are collected in two parallel lists and attached to the next element created.
 * startDocument must run first, since it creates the document node and those lists.
 */
package com.tibco.xml.processor;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNode;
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

/**
 * Takes sax stream (with PIs if extended)
 *  and builds the Xi model.
 */
public class XiTreeBuilder implements ContentHandler, LexicalHandler {
	/**
	 * Node receiving children: the document after startDocument, then the innermost open element.
	 */
	protected XiNode current;
	private XiFactory factory = XiFactoryFactory.newInstance();
	private Locator locator;

	
	/**
	 * Parallel lists: index i of prefixes pairs with index i of uris. startPrefixMapping fills
	 * them and startElement empties them.
	 */
	private ArrayList prefixes;
	private ArrayList uris;
	
	/**
	 * IDLE has no text, SINGLE holds one chunk in pendingText, and BUFFERED holds several in
	 * textBuffer. characters advances the state with ++, so it relies on the values 0, 1, 2 being
	 * consecutive.
	 */
	private int textState;
	private StringBuffer textBuffer;
	private String	pendingText;
	private final static int STATE_IDLE = 0;
	private final static int STATE_SINGLE = 1;
	private final static int STATE_BUFFERED = 2;
	/**
	 * When true, appendText places new text before a trailing comment or processing instruction
	 * that follows a text node.
	 */
	private final boolean keepTextOrder;
	private boolean inDtd;

	/**
	 * Returns the document node only once every element has ended; during parsing it returns the
	 * open element.
	 */
	public XiNode getDocument() {
		return current;
	}

	public void endDocument() {
	}

	/**
	 * Uses the locator's system id when setDocumentLocator came first, as SAX parsers normally
	 * call it before startDocument.
	 */
	public void startDocument() {
		inDtd = false;
		if (locator != null) {
			current = factory.createDocument(locator.getSystemId());
		}
		else {
			current = factory.createDocument();
		}
		textState = STATE_IDLE;
		prefixes = new ArrayList();
		uris = new ArrayList();
	}

	public void characters(
		char[] ch,
		int start,
		int length) {
		// ignore empty strings
		if (length == 0) {
			return;
		}
		// Example: for chunks ab and cd, the first moves IDLE to SINGLE and keeps ab as a String.
		// The second moves to BUFFERED and copies ab, then cd, into the buffer. flushText later
		// appends the single text abcd. A lone chunk never allocates a buffer.
		switch (textState) {
			case STATE_IDLE:
				textState++;
				pendingText = new String(ch, start, length);
				return;
			case STATE_SINGLE:
				textState++;
				textBuffer = new StringBuffer();
				textBuffer.append(pendingText);
				pendingText = null;
				//fall through
			case STATE_BUFFERED:
				textBuffer.append(ch, start, length);
				return;
			default: 
				throw new RuntimeException(Integer.toString(textState));
		}
	}

	/**
	 * Emits the gathered text as one node and returns to IDLE; it must run before any child is
	 * added, so the text stays ahead of that child.
	 */
	private void flushText() {
		// make text node
		switch (textState) {
			case STATE_IDLE:
				return;
			case STATE_SINGLE:
				appendText(pendingText);
				textState = STATE_IDLE;
				return;
			case STATE_BUFFERED:
				appendText(textBuffer.toString());
				textBuffer = null;
				textState = STATE_IDLE;
				return;
			default: 
				throw new RuntimeException(Integer.toString(textState));
		}
	}
	
	/**
	 * With keepTextOrder, if the last child is a comment or processing instruction whose previous
	 * sibling is text, that child is removed, the text appended, and the child appended again, so
	 * the new text sits before it. In every other case the text is simply appended.
	 */
	private void appendText(String s) {
		if(keepTextOrder) {
			XiNode lastChild = current.getLastChild();
			if (null != lastChild) {
				XmlNodeKind kind = lastChild.getNodeKind();
				if (kind == XmlNodeKind.PROCESSING_INSTRUCTION
					|| kind == XmlNodeKind.COMMENT) {
					XmlNode prevLastChild =
						lastChild.getPreviousSibling();
					if (null != prevLastChild
						&& prevLastChild.getNodeKind()
							== XmlNodeKind.TEXT) {
						//swap order
						current.removeChild(lastChild);
						current.appendText(s);						
						current.appendChild(lastChild);
						return;
					}
				}
			}
		}
		current.appendText(s);
	}

	public void ignorableWhitespace(
		char[] ch,
		int start,
		int length) {
		if (length == 0) {
			return;
		}
		// Whitespace goes through the same buffering, so it merges with neighbouring character
		// data.
		characters(ch, start, length);
	}

	public void endPrefixMapping(String prefix) throws SAXException {
	}

	public void skippedEntity(String name){
	}

	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}

	public void processingInstruction(String target, String data) {
		// Comments and processing instructions seen between startDTD and endDTD are dropped.
		if(inDtd) {
			return;
		}
		if ("tibco-char".equals(target)) {
			// magic char pi to handle entity refs.  Multibyte translation
			// does not work.
			char[] ch = new char[1];
			// data is read as hexadecimal (41 gives 65), and the resulting char joins the
			// surrounding text through characters instead of forming a node. Non-hex data throws
			// NumberFormatException, and values over 0xFFFF are cut to 16 bits by the cast.
			ch[0] = (char) Integer.parseInt(data, 16);
			characters(ch, 0, 1);
		}
		else {
			// Processing instructions do not merge with text, so pending text is written first.
			flushText();
			XiNode pi = factory.createProcessingInstruction(target, data);
			if (locator != null) {
				pi.setLineNumber(locator.getLineNumber());
				pi.setColumnNumber(locator.getColumnNumber());
			}
			current.appendChild(pi);
		}
	}

	public void startPrefixMapping(String prefix, String uri) {
		// Kept until the next startElement; each URI is converted from SAX form with
		// normalizeNamespaceURI.
		prefixes.add(prefix);
		uris.add(NoNamespace.normalizeNamespaceURI(uri));
	}

	public void endElement(
		String namespaceURI,
		String localName,
		String qName) {
		// Text is flushed before leaving the element, so it is attached to that element and not to
		// the parent.
		flushText();
		current = current.getParentNode();
	}

	public void startElement(
		String namespaceURI,
		String localName,
		String qName,
		Attributes atts) {
		flushText();
		XiNode newElem =
			factory.createElement(
					ExpandedName.makeName(NoNamespace.normalizeNamespaceURI(namespaceURI),localName));
		int i, len;
		// Declarations from startPrefixMapping are attached in the order received.
		len = prefixes.size();
		for (i = 0; i < len; i++) {
			newElem.setNamespace(
				factory.createNamespace(
					(String) prefixes.get(i),
					(String) uris.get(i)));
		}

		// Namespace attributes are handled specially in xerces.
		// For xerces, we get the namespace declarations as attributes as well as startPrefixMapping.
		// hence 1. don't insert attributes if there were startPrefixMapping
		// 2. don´t insert ns attributes that aren't declarations
		
		boolean gotMaps = prefixes.size() > 0 ? true:false;
		// xmlns attributes are never stored as ordinary attributes. They become namespace
		// declarations only when no startPrefixMapping arrived for this element. The prefix is the
		// text after the colon, so xmlns:p gives p and a bare xmlns gives the empty prefix.
		len = atts.getLength();
		for (i=0; i<len; i++) {
			if (XMLNSNamespace.isNamespaceAttribute(atts.getQName(i))) {
				if(!gotMaps) {
					String nsQName = atts.getQName(i);
					int colon = nsQName.indexOf(':');
					String nsPrefix = colon < 0 ? "" : nsQName.substring(colon + 1);
					newElem.setNamespace(factory.createNamespace(nsPrefix, NoNamespace.normalizeNamespaceURI(atts.getValue(i))));
				}
			}
			else {
				ExpandedName attName = ExpandedName.makeName(NoNamespace
						.normalizeNamespaceURI(atts.getURI(i)), atts
						.getLocalName(i));
				newElem.setAttribute(factory.createAttribute(attName, atts.getValue(i)));
			}
		}
		
		// The position recorded is where the locator stands when startElement is reported.
		if (locator != null) {
			newElem.setLineNumber(locator.getLineNumber());
			newElem.setColumnNumber(locator.getColumnNumber());
		}
		current.appendChild(newElem);
		current = newElem;
		// Cleared only after use, so the mappings apply to this element alone.
		uris.clear();
		prefixes.clear();
	}

	/**
	 * keepTextOrder is fixed for the builder's lifetime; the no-argument constructor disables it.
	 */
	public XiTreeBuilder(boolean keepTextOrder) {
		this.keepTextOrder = keepTextOrder;
	}
	
	public XiTreeBuilder() {
		this(false);
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#comment(char[], int, int)
	 */
	public void comment(char[] ch, int start, int length) throws SAXException {
		if(inDtd) {
			return;
		}
		flushText();
		XiNode comment = factory.createComment(new String(ch, start, length));
		if (locator != null) {
			comment.setLineNumber(locator.getLineNumber());
			comment.setColumnNumber(locator.getColumnNumber());
		}
		current.appendChild(comment);
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#endCDATA()
	 */
	public void endCDATA() {
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#endDTD()
	 */
	public void endDTD() {
		inDtd = false;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#endEntity(java.lang.String)
	 */
	public void endEntity(String name) {
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#startCDATA()
	 */
	public void startCDATA() {
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#startDTD(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void startDTD(String name, String publicId, String systemId) {
		// Stays true until endDTD; comment and processingInstruction ignore events while it is
		// set.
		inDtd = true;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#startEntity(java.lang.String)
	 */
	public void startEntity(String name) {
	}

}
