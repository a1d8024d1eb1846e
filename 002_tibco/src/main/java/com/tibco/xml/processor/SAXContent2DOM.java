/*
 * Turns a SAX event stream into a W3C DOM Document and hands each finished document, with the
 * system ID from the parser's locator, to every registered DOM handler. The public SAX callbacks
 * forward nearly everything to the private NodeBuilder. NodeBuilder owns the element stack, the
 * pending namespace declarations and a text buffer, and writes into the document field it shares
 * with the outer class. A document is delivered and then dropped in endDocument, so one instance
 * can serve a series of parses but not overlapping ones. The runtime reaches this object through
 * three named channels, and all of them resolve to it.
 */
package com.tibco.xml.processor;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.sax.SaxSupport;
import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.dom.DOMSupplier;
import com.tibco.xml.channel.dom.helpers.DOMMulticastHelper;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.helpers.XMLNSNamespace;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;

public class SAXContent2DOM
	implements DOMSupplier
			 , IBlackBox
			 , ContentHandler
			 , LexicalHandler
{

	// BlackBox
	public static final String CHANNEL_CONTENT_HANDLER = "ContentHandler";
	public static final String CHANNEL_LEXICAL_HANDLER = "LexicalHandler";
	public static final String CHANNEL_DOM_SUPPLIER = "DOMSupplier";

	/* (non-Javadoc)
	 * @see com.tibco.xml.runtime.IBlackBox#getChannel(java.lang.String)
	 */
	public Object getChannel(final String channelName) {
		// All three channel names return this instance. Unknown names throw
		// IllegalArgumentException with the method and the name in the message.
		if (channelName.equals(CHANNEL_CONTENT_HANDLER)) {
			return this;
		}
		if (channelName.equals(CHANNEL_LEXICAL_HANDLER)) {
			return this;
		}
		if (channelName.equals(CHANNEL_DOM_SUPPLIER)) {
			return this;
		}
		throw new java.lang.IllegalArgumentException(
			getClass().getName()+"."+"getChannel"+"('"+channelName+"')");
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.runtime.IBlackBox#getChannelType(java.lang.String)
	 */
	public String getChannelType(final String channelName) {
		if (channelName.equals(CHANNEL_CONTENT_HANDLER)) {
			return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
		}
		if (channelName.equals(CHANNEL_LEXICAL_HANDLER)) {
			return "com.tibco.xml.channel.lexical.runtime.LexicalConnectionBuilder";
		}
		if (channelName.equals(CHANNEL_DOM_SUPPLIER)) {
			return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
		}
		throw new java.lang.IllegalArgumentException(
			getClass().getName()+"."+"getChannelType"+"('"+channelName+"')");
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.runtime.IBlackBox#getChannelMode(java.lang.String)
	 */
	public int getChannelMode(final String channelName) {
		if (channelName.equals(CHANNEL_CONTENT_HANDLER)) {
			return 1;
		}
		if (channelName.equals(CHANNEL_LEXICAL_HANDLER)) {
			return 1;
		}
		if (channelName.equals(CHANNEL_DOM_SUPPLIER)) {
			return 0;
		}
		throw new java.lang.IllegalArgumentException(
			getClass().getName()+"."+"getChannelMode"+"('"+channelName+"')");
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.runtime.IBlackBox#getChannelNames()
	 */
	public String[] getChannelNames() {
		// The names listed here must match those handled by getChannel, getChannelType and
		// getChannelMode.
		return new String[] {
			CHANNEL_CONTENT_HANDLER,
			CHANNEL_LEXICAL_HANDLER,
			CHANNEL_DOM_SUPPLIER,
		};
	}


	// DOMSupplier
	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.dom.DOMSupplier#addDOMHandler(com.tibco.xml.channel.dom.DOMHandler)
	 */
	public void addDOMHandler(final DOMHandler handler) {
		domHandlers.addDOMHandler(handler);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.dom.DOMSupplier#removeDOMHandler(com.tibco.xml.channel.dom.DOMHandler)
	 */
	public void removeDOMHandler(final DOMHandler handler) {
		domHandlers.removeDOMHandler(handler);
	}

	/**
	 * Created on the first startDocument and reused for every later document.
	 */
	private DocumentBuilder documentBuilder = null;
	private DOMMulticastHelper domHandlers = new DOMMulticastHelper();
	/**
	 * Holds the document being built. It is set in startDocument and cleared after delivery in
	 * endDocument.
	 */
	private Document document = null;
	private final NodeBuilder builder = new NodeBuilder();
	/**
	 * Passed along with the document and reset once the document has been delivered, so a later
	 * parse that sets no locator delivers a null system ID.
	 */
	private String systemId = null;

	/*--- ContentHandler ---*/

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
	 */
	public void setDocumentLocator(final Locator locator) {
		builder.setDocumentLocator(locator);
		// Only the system ID is kept; the locator itself goes to NodeBuilder, whose
		// setDocumentLocator does nothing with it.
		systemId = locator.getSystemId();
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#startDocument()
	 */
	public void startDocument() throws SAXException {
		if (documentBuilder == null) {
			final DocumentBuilderFactory documentBuilderFactory = SaxSupport.getDocumentBuilderFactory();
			try {
				documentBuilder = documentBuilderFactory.newDocumentBuilder();
			} catch (final ParserConfigurationException e) {
				throw new SAXException(e);
			}
		}
		// NodeBuilder.startDocument, called next, assigns the shared document field again with its
		// own new Document. That later document is the one that is filled and delivered.
		document = documentBuilder.newDocument();
		builder.startDocument();
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#endDocument()
	 */
	public void endDocument() throws SAXException {
		builder.endDocument();
		// Delivery comes before the fields are cleared, so handlers get the complete tree. If a
		// handler throws, document and systemId stay set until the next startDocument.
		domHandlers.process(document, systemId);
		document = null;
		systemId = null;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
	 */
	public void startPrefixMapping(final String prefix, final String uri) throws SAXException {
		builder.startPrefixMapping(prefix, uri);
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
	 */
	public void endPrefixMapping(final String prefix) throws SAXException {
		builder.endPrefixMapping(prefix);
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void startElement(final String namespaceURI, final String localName, final String qName, final Attributes atts) throws SAXException {
		builder.startElement(namespaceURI, localName, qName, atts);
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void endElement(final String namespaceURI, final String localName, final String qName) throws SAXException {
		builder.endElement(namespaceURI, localName, qName);
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	public void characters(final char[] ch, final int start, final int length) throws SAXException {
		// Zero-length chunks are dropped here, so they neither allocate a text buffer nor change
		// the pending text.
		if (length != 0) {
			builder.characters(ch, start, length);
		}
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
	 */
	public void ignorableWhitespace(final char[] ch, final int start, final int length) throws SAXException {
		if (length != 0) {
			builder.ignorableWhitespace(ch, start, length);
		}
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
	 */
	public void processingInstruction(final String target, final String data) throws SAXException {
		// A tibco-char processing instruction carries one character code as hexadecimal text and
		// becomes that single character of content: data "41" parses to 65 and adds 'A' to the
		// current text. Data that is not hex throws NumberFormatException, and the char cast keeps
		// only the low 16 bits of larger codes.
		if ("tibco-char".equals(target)) {
			characters(new char[] {(char)Integer.parseInt(data, 16)}, 0, 1);
		} else {
			builder.processingInstruction(target, data);
		}
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
	 */
	public void skippedEntity(final String name) throws SAXException {
		// NodeBuilder ignores skipped entities, so an unresolved entity reference leaves nothing
		// in the tree.
		builder.skippedEntity(name);
	}

	/*--- LexicalHandler ---*/

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#startDTD(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void startDTD(final String name, final String publicId, final String systemId) {}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#endDTD()
	 */
	public void endDTD() {}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#startEntity(java.lang.String)
	 */
	public void startEntity(final String name) {}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#endEntity(java.lang.String)
	 */
	public void endEntity(final String name) {}

	/**
	 * This method is not part of LexicalHandler and its body is empty. CDATA content reaches the
	 * tree through characters like any other text, so CDATA sections become plain Text nodes.
	 */
	public void cdata(final char[] chars, final int start, final int length) {}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#startCDATA()
	 */
	public void startCDATA() {}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#endCDATA()
	 */
	public void endCDATA() {}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#comment(char[], int, int)
	 */
	public void comment(final char[] chars, final int start, final int length) throws SAXException {
		// Comments arrive only through this LexicalHandler callback, so they appear in the tree
		// only when the object is also connected on the LexicalHandler channel.
		builder.comment(chars, start, length);
	}

  	/**
  	 * Builds the tree in the outer document field. Open elements sit on a stack whose top is the
  	 * current parent. Character data is buffered and flushed as one Text node whenever an element
  	 * start or end, a comment or a processing instruction follows. Namespace declarations are held
  	 * until the element they belong to starts.
  	 */
  	private
  	class NodeBuilder implements ContentHandler, LexicalHandler
  	{
  	  	/*--- ContentHandler ---*/

  	  	/* (non-Javadoc)
  	  	 * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
  	  	 */
  	  	public void setDocumentLocator(final Locator locator) {}

  	  	/* (non-Javadoc)
  	  	 * @see org.xml.sax.ContentHandler#startDocument()
  	  	 */
  	  	public void startDocument() throws SAXException {
  	  		// Same lazy creation of the DocumentBuilder as in the outer startDocument; whichever
  	  		// runs first creates it.
  	  		if (documentBuilder == null) {
  	  			final DocumentBuilderFactory documentBuilderFactory = SaxSupport.getDocumentBuilderFactory();
  	  			try {
  	  				documentBuilder = documentBuilderFactory.newDocumentBuilder();
  	  			} catch (final ParserConfigurationException e) {
  	  				throw new SAXException(e);
  	  			}
  	  		}
  	  		document = documentBuilder.newDocument();
  	 		// All per-document state is reset so that leftovers from an earlier parse that was cut
  	 		// short cannot leak into this document.
  	 		pendingPrefixes.clear();
  	  		pendingURIs.clear();
  	  		elementStack = new ElementStack();
  	  		textBuffer = null;
  	  	}

  	  	/* (non-Javadoc)
  	  	 * @see org.xml.sax.ContentHandler#endDocument()
  	  	 */
  	  	public void endDocument() throws SAXException {}

  	  	/* (non-Javadoc)
  	  	 * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
  	  	 */
  	  	public void startPrefixMapping(final String prefix, final String uri) throws SAXException {
  	  		// SAX reports mappings before the startElement they belong to, so they are queued here
  	  		// and attached by the next startElement. The two lists stay index-aligned.
  	  		pendingPrefixes.add(prefix);
  	  		pendingURIs.add(uri);
  	  	}

  	   	private List pendingPrefixes = new ArrayList();
  	  	private List pendingURIs = new ArrayList();

  	  	/* (non-Javadoc)
  	  	 * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
  	  	 */
  	  	public void endPrefixMapping(final String prefix) throws SAXException {}

  	  	/* (non-Javadoc)
  	  	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
  	  	 */
  	  	public void startElement(final String namespaceURI, final String localName, final String qName, final Attributes atts) throws SAXException {
  	   		// Buffered text must be attached to the current parent before the new element is
  	   		// appended, or the text would end up after the element.
  	   		flushText();	// FIXME should do coalescing here

  	  		final String uri = NoNamespace.domNormalize(NoNamespace.normalizeSAX(namespaceURI));
  	   		// The element keeps its qualified name, prefix included, while its URI comes from the
  	   		// normalized SAX namespace.
  	   		final Element element = document.createElementNS(uri, qName);
  	  		if (elementStack.depth() > 0) {
  	  			elementStack.peek().appendChild(element);
  	  		}
  	  		else {
  	  			// A Document can hold only one element child, so a second top-level element throws
  	  			// instead of being appended.
  	  			if (document.getDocumentElement() != null) {
  	  				throw new RuntimeException();
  	  			}
  	  			document.appendChild(element);
  	  		}

  	  		// Each queued mapping becomes an attribute in the XMLNS namespace on this element,
  	  		// with its name built from the prefix by XMLStringUtilities.xmlns. The queue is then
  	  		// emptied, so each declaration is written only on the element it was reported for.
  	  		for (int i = 0; i < pendingPrefixes.size(); i++) {
  	  			element.setAttributeNS("http://www.w3.org/2000/xmlns/"
  	  								 , XMLStringUtilities.xmlns((String)pendingPrefixes.get(i))
  	  								 , (String)pendingURIs.get(i)
  	  								  );
  	  		}
  			pendingPrefixes.clear();
  			pendingURIs.clear();

  	  		for (int i = 0; i < atts.getLength(); i++) {
  	  	  		// xmlns attributes reported by the parser are skipped, because namespace
  	  	  		// declarations are written only from the pending mappings above.
  	  	  		if (!XMLNSNamespace.isNamespaceAttribute(atts.getQName(i))) {
  	  	  			element.setAttributeNS(
  	  	  					NoNamespace.domNormalize(NoNamespace.normalizeSAX(atts.getURI(i))),
  	  	  					atts.getQName(i),
  	  	  					atts.getValue(i));
  	  	  		}
  	  		}

  	  		// The element is pushed only after its attributes are set, and later children attach
  	  		// to it.
  	  		elementStack.push(element);
  	  	}

  	  	/* (non-Javadoc)
  	  	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
  	  	 */
  	  	public void endElement(final String namespaceURI, final String localName, final String qName) throws SAXException {
  	  		// Flushing before the pop keeps trailing text inside the element being closed. A pop
  	  		// with no matching push throws NoSuchElementException from the LinkedList.
  	  		flushText();
  	  		elementStack.pop();
  	  	}

  	  	/* (non-Javadoc)
  	  	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
  	  	 */
  	  	public void characters(final char[] ch, final int start, final int length) throws SAXException {
  	  		// Adjacent chunks collect in one buffer, so "ab" followed by "cd" becomes a single
  	  		// Text node "abcd" at the next flush.
  	  		if (length != 0) {
  	  			appendText(ch, start, length);
  	  		}
  	  	}

  	  	/* (non-Javadoc)
  	  	 * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
  	  	 */
  	   	public void ignorableWhitespace(final char[] ch, final int start, final int length) throws SAXException {
  	   		// Ignorable whitespace is kept as ordinary text, so indentation between elements
  	   		// appears in the tree.
  	   		if (length != 0) {	    		// FIXME is this too harsh?
  	  			appendText(ch, start, length);
  	   		}
  	  	}

  	   	/* (non-Javadoc)
  	   	 * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
  	   	 */
  	   	public void processingInstruction(final String target, final String data) throws SAXException {
  	   		// Pending text is flushed first to keep document order.
  	   		flushText();
  	  		if (elementStack.depth() > 0) {
  	  			// Inside an element the instruction becomes the element's child; otherwise it goes
  	  			// directly under the document, before or after the root.
  	  			elementStack.peek().appendChild(document.createProcessingInstruction(target, data));
  	  		}
  	  		else {
  	  			document.appendChild(document.createProcessingInstruction(target, data));
  	  		}
  	   	}

  	   	/* (non-Javadoc)
  	   	 * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
  	   	 */
  	   	public void skippedEntity(final String name) {}

  	   	/*--- LexicalHandler ---*/

  	   	/* (non-Javadoc)
  	   	 * @see org.xml.sax.ext.LexicalHandler#startDTD(java.lang.String, java.lang.String, java.lang.String)
  	   	 */
  	   	public void startDTD(final String name, final String publicId, final String systemId) {}

  	   	/* (non-Javadoc)
  	   	 * @see org.xml.sax.ext.LexicalHandler#endDTD()
  	   	 */
  	   	public void endDTD() {}

  	   	/* (non-Javadoc)
  	   	 * @see org.xml.sax.ext.LexicalHandler#startEntity(java.lang.String)
  	   	 */
  	   	public void startEntity(final String name) {}

  	   	/* (non-Javadoc)
  	   	 * @see org.xml.sax.ext.LexicalHandler#endEntity(java.lang.String)
  	   	 */
  	   	public void endEntity(final String name) {}

  	   	/* (non-Javadoc)
  	   	 * @see org.xml.sax.ext.LexicalHandler#startCDATA()
  	   	 */
  	   	public void startCDATA() {}

  	   	/* (non-Javadoc)
  	   	 * @see org.xml.sax.ext.LexicalHandler#endCDATA()
  	   	 */
  	   	public void endCDATA() {}

  	   	/* (non-Javadoc)
  	   	 * @see org.xml.sax.ext.LexicalHandler#comment(char[], int, int)
  	   	 */
  	   	public void comment(final char[] ch, final int start, final int length) throws SAXException {
  	   		// Same ordering rule as processingInstruction: pending text first, then the comment
  	   		// under the current element or, outside any element, under the document.
  	   		flushText();
  	   		final Comment comment = document.createComment(new String(ch, start, length));
    		if (elementStack.depth() > 0) {
      			elementStack.peek().appendChild(comment);
    		}
    		else {
      			document.appendChild(comment);
    		}
  	  	}

  	  	private ElementStack elementStack = new ElementStack();

  	  	/**
  	  	 * A last-in, first-out stack on a LinkedList: the head is the innermost open element, and
  	  	 * depth 0 means no element is open.
  	  	 */
  	  	private class ElementStack
  	  	{
  	  		public void push(final Element node) {
  	  			elements.addFirst(node);
  	  		}
  	  		public Element peek() {
  	  			return (Element)elements.getFirst();
  	  		}
  	  		public Element pop() {
  	  			return (Element)elements.removeFirst();
  	  		}
  	  		public int depth() {
  	  			return elements.size();
  	  		}
  	  		private LinkedList elements = new LinkedList();
  	  	}

  	  	/**
  	  	 * Null whenever no text is pending. It is created on the first chunk and set back to null
  	  	 * by a successful flush.
  	  	 */
  	  	private StringBuffer textBuffer = null;

  	  	private void appendText(final char[] ch, final int start, final int length) {
  	  		if (textBuffer == null) {
  	  			// Sized to the first chunk; later chunks make it grow as needed.
  	  			textBuffer = new StringBuffer(length);
  	  		}
  	  		textBuffer.append(ch, start, length);
  	  	}

  	  	private void flushText() {
  	  		if (textBuffer != null) {
  	  		    // A Text node needs an element parent, so text buffered while no element is open
  	  		    // throws at the next flush. Text still buffered at endDocument is not added,
  	  		    // because endDocument does nothing.
  	  		    if (elementStack.depth() > 0) {
  	  		  		elementStack.peek().appendChild(document.createTextNode(textBuffer.toString()));
  	  		    	textBuffer = null;
  	  		    }
  	  		    else {
  	  		    	throw new RuntimeException("can't output ignorable whitespace before document element!");
  	  		    }
        	}
  	  	}
  	}
}
