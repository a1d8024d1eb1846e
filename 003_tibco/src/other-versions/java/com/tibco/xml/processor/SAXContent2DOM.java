/*
 * Builds a DOM document from SAX content and comment events and hands each finished document to
 * every registered DOMHandler. The outer class is the public ContentHandler and LexicalHandler: it
 * drops zero-length text, turns one processing-instruction target into a single character, ignores
 * DTD, entity and CDATA boundaries, and forwards everything else to an inner DOMBuilder that
 * shares its document field. DOMBuilder keeps a stack of open elements, buffers prefix mappings
 * until the next element start and buffers text until the next structural event, so adjacent text
 * chunks become one text node. On endDocument the document and the locator's system id are
 * dispatched, then both fields are cleared.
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

/*
 * Builds a DOM document from SAX content and lexical events.
 */
public class SAXContent2DOM implements DOMSupplier, IBlackBox, ContentHandler, LexicalHandler {

    public static final String CHANNEL_CONTENT_HANDLER = "ContentHandler";
    public static final String CHANNEL_LEXICAL_HANDLER = "LexicalHandler";
    public static final String CHANNEL_DOM_SUPPLIER = "DOMSupplier";

    /**
     * Creates SAXContent2DOM which does not use Qualified names
     */
    public SAXContent2DOM() {
        this(false);
    }

    /**
     * When forceQNames is true, elements are created with the SAX qualified name whenever one is
     * supplied; otherwise the local name is used.
     */
    public SAXContent2DOM(boolean forceQNames) {
        this.useQName = forceQNames;
    }
    
    /**
     * All three channel names resolve to this same object; unknown names throw
     * IllegalArgumentException.
     */
    public Object getChannel(String channelName) {
        if (channelName.equals(CHANNEL_CONTENT_HANDLER)) {
            return this;
        }
        if (channelName.equals(CHANNEL_LEXICAL_HANDLER)) {
            return this;
        }
        if (channelName.equals(CHANNEL_DOM_SUPPLIER)) {
            return this;
        }
        throw new IllegalArgumentException(
                getClass().getName()+".getChannel('"+channelName+"')");
    }

    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_CONTENT_HANDLER)) {
            return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        }
        if (channelName.equals(CHANNEL_LEXICAL_HANDLER)) {
            return "com.tibco.xml.channel.lexical.runtime.LexicalConnectionBuilder";
        }
        if (channelName.equals(CHANNEL_DOM_SUPPLIER)) {
            return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
        }
        throw new IllegalArgumentException(
                getClass().getName()+".getChannelType('"+channelName+"')");
    }
    
    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_CONTENT_HANDLER)) {
            return 1;
        }
        if (channelName.equals(CHANNEL_LEXICAL_HANDLER)) {
            return 1;
        }
        if (channelName.equals(CHANNEL_DOM_SUPPLIER)) {
            return 0;
        }
        throw new IllegalArgumentException(
                getClass().getName()+".getChannelMode('"+channelName+"')");
    }
    
    
    public String[] getChannelNames() {
        return new String[] { CHANNEL_CONTENT_HANDLER, CHANNEL_LEXICAL_HANDLER,
                CHANNEL_DOM_SUPPLIER } ;
    }
    
    /* DOM Supplier interface */

    public void addDOMHandler(DOMHandler h) {
        this.domHandlers.addDOMHandler(h);
    }
    
    public void removeDOMHandler(DOMHandler h) {
        this.domHandlers.removeDOMHandler(h);
    }
    
    // ***************************************************************
    //
    // ContentHandler implementation
    //
    
    
    public void setDocumentLocator(Locator locator) {
    	// The system id is read here and handed to the DOM handlers at endDocument, so the locator
    	// must be non-null; the inner builder ignores the locator itself.
    	this.domBuilder.setDocumentLocator(locator);
    	this.systemId = locator.getSystemId();
    }
    
    
    public void startDocument()
        throws SAXException {
        // The DocumentBuilder is created lazily once and reused for every later document; a
        // configuration failure surfaces as SAXException.
        if (documentBuilder == null) {
            final DocumentBuilderFactory factory = SaxSupport.getDocumentBuilderFactory();
            try {
                documentBuilder = factory.newDocumentBuilder();
            }
            catch (ParserConfigurationException e) {
                throw new SAXException(e);
            }
        }
        // DOMBuilder.startDocument, called next, creates another document and assigns the same
        // shared field, so the document that gets built and dispatched is the builder's.
        document = documentBuilder.newDocument();
    	this.domBuilder.startDocument();
    }
    
    
    public void endDocument()
        throws SAXException {
    	this.domBuilder.endDocument();
        // The document goes to every registered DOMHandler with the system id from
        // setDocumentLocator, which stays null if no locator was given.
        domHandlers.process(document, systemId);
        // Clearing both fields after dispatch means a following document gets a null system id
        // unless a locator is set again.
        document = null;
        systemId = null;
    }

    
    public void startPrefixMapping(String prefix, String uri)
        throws SAXException {
    	this.domBuilder.startPrefixMapping(prefix, uri);
    }


    public void endPrefixMapping(String prefix)
        throws SAXException {
    	this.domBuilder.endPrefixMapping(prefix);
    }


    /**
     * Element events are delegated unchanged; filtering happens only in the text and instruction
     * methods.
     */
    public void startElement(String uri, String localName, String qName,
                             Attributes atts)
        throws SAXException {
    	this.domBuilder.startElement(uri, localName, qName, atts);
    }


    public void endElement(String uri, String localName, String qName)
        throws SAXException {
    	this.domBuilder.endElement(uri, localName, qName);
    }


    public void characters(char[] ch, int start, int length)
        throws SAXException {
    	// Zero-length chunks are dropped so they never start an empty pending-text buffer that
    	// would later become an empty text node.
    	if (length != 0) {
    		this.domBuilder.characters(ch, start, length);
    	}
    }


    public void ignorableWhitespace(char[] ch, int start, int length)
        throws SAXException {
    	if (length != 0) {
    		this.domBuilder.ignorableWhitespace(ch, start, length);
    	}
    }


    public void processingInstruction(String target, String data)
        throws SAXException {
        // This target carries a character code in hexadecimal, e.g. data 41 gives code 65, 'A';
        // routing it through characters merges it with neighbouring text into one text node, and
        // non-hex data throws NumberFormatException.
        if ("tibco-char".equals(target)) {
            // The data holds a single character code in hexadecimal.
            characters( new char[] { (char)Integer.parseInt(data, 16) }, 0, 1);
        }
        else {
           this.domBuilder.processingInstruction(target, data);
        }
    }


    public void skippedEntity(String name)
        throws SAXException {
    	// The builder adds nothing to the document for a skipped entity.
    	this.domBuilder.skippedEntity(name);
    }


    // ***************************************************************
    //
    // LexicalHandler implementation
    //

    
    public void startDTD(String name, String publicId, String systemId) {
    }

    
    /**
     * DTD, entity and CDATA boundaries are ignored, so CDATA content arrives only through
     * characters and ends up as ordinary text.
     */
    @Override
	public void endDTD() {
    }

    
    public void startEntity(String name) {
    }

    
    public void endEntity(String name) {
    }

    
    /**
     * @see org.xml.sax.ext.LexicalHandler#startCDATA()
     */
    @Override
	public void startCDATA() {
    }

    /**
     * @see org.xml.sax.ext.LexicalHandler#endCDATA()
     */
    @Override
	public void endCDATA() {
    }

    
    public void cdata(char[] ch, int start, int length){
    }

    

    public void comment(char[] ch, int start, int length)
        throws SAXException {
    	// Comments are the only lexical event kept; the builder turns them into Comment nodes.
    	this.domBuilder.comment(ch, start, length);
    }


    /**
     * This builds a DOM from the SAX callbacks.
     * 
     * <p>For now, it is not a very good namespace-aware builder.
     */
    private class DOMBuilder implements ContentHandler, LexicalHandler {

        /**
         * @see org.xml.sax.ContentHandler#setDocumentLocator(Locator)
         */
        public void setDocumentLocator(Locator locator) {
        }

        /**
         * @see org.xml.sax.ContentHandler#startDocument()
         */
        @Override
		public void startDocument()
            throws SAXException {
            // Same lazy creation as the outer startDocument; because both share the field,
            // whichever runs first creates the builder and the other reuses it.
            if (documentBuilder == null) {
                final DocumentBuilderFactory factory = SaxSupport.getDocumentBuilderFactory();
                try {
                    documentBuilder = factory.newDocumentBuilder();
                }
                catch (ParserConfigurationException e) {
                    throw new SAXException(e);
                }
            }
            // This is the document that receives every node and is dispatched at endDocument.
            document = documentBuilder.newDocument();
            // Drops prefix declarations, open elements and pending text left over from a previous document.
            prefixes.clear();
            uris.clear();
            // A new stack discards any elements left open by an unfinished earlier document.
            elementStack = new ElementStack();
            pendingText = null;
        }

	    /**
	     * @see org.xml.sax.ContentHandler#endDocument()
	     */
	    @Override
		public void endDocument() throws SAXException {
	    }


	    /**
	     * Has to remember all the prefixes temporarily.
	     * 
	     * @see org.xml.sax.ContentHandler#startPrefixMapping(String,
	     *      String)
	     */
	    @Override
		public void startPrefixMapping(String prefix, String uri)
	        throws SAXException {
	        // Mappings are held in two parallel lists, index i of prefixes matching index i of
	        // uris, until the next startElement writes them onto that element; endPrefixMapping
	        // therefore has nothing to undo.
	        prefixes.add(prefix);
	        uris.add(uri);
	    }

	    /**
	     * @see org.xml.sax.ContentHandler#endPrefixMapping(String)
	     */
	    @Override
		public void endPrefixMapping(String prefix) throws SAXException {
	    }


		public void startElement(String uri, String localName, String qName,
		                         Attributes atts)
		    throws SAXException {
		    // Text buffered since the last event belongs to the current parent, so it is flushed
		    // before the new element is appended after it.
		    flushText(); // Flush any char or i-w text
		    // The SAX URI is normalized by NoNamespace.normalizeSAX and then domNormalize before
		    // being given to createElementNS.
		    final String ns = NoNamespace.domNormalize(
		            NoNamespace.normalizeSAX(uri));
		    String name;
		    // Example: uri urn:x, localName order, qName p:order gives an element named p:order
		    // when useQName is set and order otherwise; an empty qName always falls back to the
		    // local name.
		    if (useQName && qName.length() != 0) {
		        name = qName;
		    }
		    else {
		        name = localName;
		    }
		    Element ele = document.createElementNS(ns, name);
	
		    // Add the element to its parent node.		
		    if (elementStack.size() > 0) {
		        // A new element goes under the innermost open element; with none open it becomes
		        // the document element, and a second root throws RuntimeException.
		        elementStack.peek().appendChild(ele);
		    }
		    else {
		        if (document.getDocumentElement() != null) {
		            throw new RuntimeException(); // only one document element allowed
		        }   
		        document.appendChild(ele);
		    }
	
		    // Append prefixes first
		    for (int i = 0; i < prefixes.size(); i++) {
		        // Each buffered mapping becomes an attribute in the XMLNS namespace, e.g. prefix p
		        // with uri urn:x becomes the attribute named by XMLStringUtilities.xmlns("p")
		        // holding urn:x; clearing the lists afterwards puts the declarations on this
		        // element only.
		        ele.setAttributeNS("http://www.w3.org/2000/xmlns/",
		                XMLStringUtilities.xmlns((String) prefixes.get(i)),
		                                         (String) uris.get(i));
		    }
		    prefixes.clear();
		    uris.clear();
	
		    // Attributes that XMLNSNamespace reports as namespace declarations are skipped because
		    // the buffered mappings already wrote them; the rest are set by qualified name with
		    // the normalized URI.
		    for (int i = 0; i < atts.getLength(); i++) {
		        if (!XMLNSNamespace.isNamespaceAttribute(atts.getQName(i))) {
		            ele.setAttributeNS(NoNamespace.domNormalize(NoNamespace.normalizeSAX(atts.getURI(i))),
		                    atts.getQName(i),
		                    atts.getValue(i));
		        }
		    }
	
		    // Save the element for later children.		
		    elementStack.push(ele);
		}



	    /**
	     * Removes the reference to the current scope.
	     * 
	     * @see org.xml.sax.ContentHandler#endElement(String, String, String)
	     */
	    @Override
		public void endElement(String uri, String localName, String qName)
	        throws SAXException {
	        // Flushing before the pop attaches this element's trailing text, ignorable whitespace
	        // included, to this element rather than its parent.
	        flushText(); // Ignorable whitespace must be stored
	        elementStack.pop();
	    }


	    /**
	     * If necessary will have to contatenate characters mapped from 'tibco-char'
	     * PI.
	     * 
	     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	     */
	    @Override
		public void characters(char[] ch, int start, int length)
	        throws SAXException {
            // Characters only accumulate in the buffer; the text node is created at the next
            // flush, so consecutive calls yield a single node.
            if (length != 0) {
                appendText(ch, start, length);
            }
	    }

	    /**
	     * I-W must be saved, and can then be used to determine if two contigious
	     * characters are separate or not.
	     * 
	     * Creates a text node and stores the i-w.
	     * 
	     * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
	     */
	    @Override
		public void ignorableWhitespace(char[] ch, int start, int length)
	        throws SAXException {
            if (length != 0) {
                appendText(ch, start, length);
            }
	    }

	    /**
	     * @see org.xml.sax.ContentHandler#processingInstruction(String,
	     *      String)
	     */
	    @Override
		public void processingInstruction(String target, String data)
	        throws SAXException {
	        flushText();
	        // Instructions inside an element go under the innermost open element; before the root
	        // or after it closes they are appended to the document.
	        if (elementStack.size() > 0) {
	            elementStack.peek().
	                    appendChild(document.createProcessingInstruction(target,
	                            data));
	        }
	        else {
	            document.appendChild(document.createProcessingInstruction(target,
	                    data));
	        }
	    }

	    /**
	     * 
	     * @see org.xml.sax.ContentHandler#skippedEntity(String)
	     */
	    @Override
		public void skippedEntity(String name) {
	    }

    
        public void startDTD(String name, String publicId, String systemId) {
        }


        @Override
		public void endDTD() {
        }


        public void startEntity(String name) {
        }

        
        public void endEntity(String name) {
        }


        
        public void startCDATA() {
        }

        
        public void endCDATA() {
        }
    

	    /**
	     * @see org.xml.sax.ext.LexicalHandler#comment(char[], int, int)
	     */
	    @Override
		public void comment(char[] ch, int start, int length)
	        throws SAXException {
		    // Pending text is flushed first so the comment lands after that text; placement then
		    // follows the same rule as processing instructions.
		    flushText();
		    final Comment comment = document.createComment(new String(ch, start, length));
		    if (elementStack.size() > 0) {
		        elementStack.peek().appendChild(comment);
		    }
		    else {
		    	document.appendChild(comment);
		    }
	    }

	    
	    /**
	     * A last-in-first-out stack on a LinkedList whose head is the innermost open element; peek
	     * and pop on an empty stack throw NoSuchElementException from LinkedList.
	     */
	    private class ElementStack {
           public void push(Element element) {
        	   this.elements.addFirst(element);
           }
           
           public Element peek() {
               return (Element) this.elements.getFirst();
           }
           
           public Element pop() {
               return (Element) this.elements.removeFirst();
           }
           
           public int size() {
               return this.elements.size();
           }
           
	       private LinkedList elements = new LinkedList();
	    }

	    
	    private ElementStack elementStack = new ElementStack();
        private List prefixes = new ArrayList();
        private List uris = new ArrayList();
        /**
         * Null means no text is buffered; it is non-null only between a text event and the next
         * flush.
         */
        private StringBuffer pendingText = null;


        /**
         * The buffer starts with the first chunk's length as capacity and grows as later chunks
         * are appended.
         */
        private void appendText(char[] ch, int start, int length) {
            if (pendingText == null) {
                pendingText = new StringBuffer(length);
            }
            pendingText.append(ch, start, length);
        }
        

        /**
         * Turns the buffered text into one Text node under the innermost open element and resets
         * the buffer; buffered text with no open element, such as whitespace before the root,
         * throws RuntimeException instead.
         */
        private void flushText() {
            if (pendingText != null) {
                // content is tested by callers
                if (elementStack.size() > 0) {
                    elementStack.peek().appendChild(document.createTextNode(pendingText.toString()));
                    pendingText = null;
                }
                else {
                    throw new RuntimeException("can't output ignorable whitespace before document element!"); // not sure if this can legally happen, but we'll catch it...
                }
            }
        }
        
        
	}
    

    /**
     * Shared by the outer class and DOMBuilder; created on the first startDocument and kept
     * afterwards.
     */
    private DocumentBuilder documentBuilder = null;
    private DOMMulticastHelper domHandlers = new DOMMulticastHelper();
    /**
     * Assigned by both startDocument methods and read by DOMBuilder while building; null between
     * documents.
     */
    private Document document = null;
    private final DOMBuilder domBuilder = new DOMBuilder();
    private String systemId = null;
    /**
     * Fixed at construction and read only by DOMBuilder.startElement.
     */
    private final boolean useQName;


}
