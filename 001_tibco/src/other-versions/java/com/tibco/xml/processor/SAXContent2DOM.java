/*
 * Builds a DOM Document from SAX content and lexical events and passes each finished document,
 * with the locator's system id, to the DOM handlers registered through the DOMMulticastHelper. The
 * outer class is the channel component: it exposes itself under three channel names and forwards
 * most events to the inner DomBuildingHandler. DomBuildingHandler keeps a stack of open elements,
 * a buffer of pending text and queued namespace declarations, and writes nodes into the shared
 * document field. startDocument must come before any element event, since it creates the document.
 * endDocument publishes the document and then clears it along with the system id.
 */
package com.tibco.xml.processor;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.sax.SaxSupport;
import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.dom.DOMSupplier;
import com.tibco.xml.channel.dom.helpers.DOMMulticastHelper;
import com.tibco.xml.runtime.ChannelComponent;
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
 * Helper class for creating DOM trees out of SAX ContentHandler messages.
 */
public class SAXContent2DOM implements ChannelComponent, ContentHandler, LexicalHandler, DOMSupplier {
    
    /**
     * Channel names accepted by getChannel, getChannelType and getChannelMode; any other name
     * makes those methods throw IllegalArgumentException.
     */
    public static final String CHANNEL_CONTENT_HANDLER = "ContentHandler";
    public static final String CHANNEL_LEXICAL_HANDLER = "LexicalHandler";
    public static final String CHANNEL_DOM_SUPPLIER = "DOMSupplier";

    /**
     * All three channels are served by this same object, because it implements ContentHandler,
     * LexicalHandler and DOMSupplier itself.
     */
    public Object getChannel(String name) {
        if (name.equals(CHANNEL_CONTENT_HANDLER)) {
            return this;
        }
        if (name.equals(CHANNEL_LEXICAL_HANDLER)) {
            return this;
        }
        if (name.equals(CHANNEL_DOM_SUPPLIER)) {
            return this;
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name + "')");
    }

    public String getChannelType(String name) {
        if (name.equals(CHANNEL_CONTENT_HANDLER)) {
            return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        }
        if (name.equals(CHANNEL_LEXICAL_HANDLER)) {
            return "com.tibco.xml.channel.lexical.runtime.LexicalConnectionBuilder";
        }
        if (name.equals(CHANNEL_DOM_SUPPLIER)) {
            return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name + "')");
    }

    /**
     * The two handler channels report one mode and the DOM supplier channel reports another.
     */
    public int getChannelMode(String name) {
        if (name.equals(CHANNEL_CONTENT_HANDLER)) {
            return 1;
        }
        if (name.equals(CHANNEL_LEXICAL_HANDLER)) {
            return 1;
        }
        if (name.equals(CHANNEL_DOM_SUPPLIER)) {
            return 0;
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name + "')");
    }

    public String[] getChannelNames() {
        return new String[] { CHANNEL_CONTENT_HANDLER, CHANNEL_LEXICAL_HANDLER, CHANNEL_DOM_SUPPLIER
        };
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.dom.DOMSupplier#addDOMHandler(com.tibco.xml.channel.dom.DOMHandler)
     */
    public void addDOMHandler(DOMHandler domh) {
        multicastHelper.addDOMHandler(domh);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.dom.DOMSupplier#removeDOMHandler(com.tibco.xml.channel.dom.DOMHandler)
     */
    public void removeDOMHandler(DOMHandler domh) {
        multicastHelper.removeDOMHandler(domh);
    }

    /**
     * Created on the first startDocument and reused for every later document.
     */
    private DocumentBuilder builder = null;
    private DOMMulticastHelper multicastHelper = new DOMMulticastHelper();
    /**
     * The document being built between startDocument and endDocument; endDocument sets it back to
     * null.
     */
    private Document document = null;
    private final DomBuildingHandler domHandler = new DomBuildingHandler();
    /**
     * Read from the locator and sent along with the document; endDocument resets it, so a document
     * without a locator call is published with a null system id.
     */
    private String systemId = null;
    

    // ///////////////////////// BEGIN SAX ContentHandler Methods
    public void setDocumentLocator(Locator locator) {
        domHandler.setDocumentLocator(locator);
        systemId = locator.getSystemId();
    }

    public void startDocument() throws SAXException {
        if (builder == null) {
            // lazy init
            DocumentBuilderFactory dbf = SaxSupport.getDocumentBuilderFactory();
            try {
                builder = dbf.newDocumentBuilder();
            }
            catch (ParserConfigurationException e) {
                throw new SAXException(e);
            }
        }
        // The inner startDocument, called next, assigns this field again, so the tree is built in
        // the document it creates.
        document = builder.newDocument();
        domHandler.startDocument();
    }

    public void endDocument() throws SAXException {
        domHandler.endDocument();
        // Hands over the complete tree only after the inner handler has finished, so registered
        // handlers never see a partial document.
        multicastHelper.process(document, systemId);
        document = null;
        systemId = null;
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        domHandler.startPrefixMapping(prefix, uri);
    }

    public void endPrefixMapping(String prefix) throws SAXException {
        domHandler.endPrefixMapping(prefix);
    }

    public void startElement(String namespaceURI, String qName, String localName, Attributes atts) throws SAXException {
        domHandler.startElement(namespaceURI, qName, localName, atts);
    }

    public void endElement(String namespaceURI, String qName, String localName) throws SAXException {
        domHandler.endElement(namespaceURI, qName, localName);
    }

    public void characters(char[] ch, int off, int len) throws SAXException {
        // Empty chunks are dropped here so they never start a text buffer.
        if (len != 0) {
            domHandler.characters(ch, off, len);
        }
    }

    public void ignorableWhitespace(char[] ch, int off, int len) throws SAXException {
        if (len != 0) {
            domHandler.ignorableWhitespace(ch, off, len);
        }
    }

    public void processingInstruction(String target, String data) throws SAXException {
        // For the "tibco-char" target, the data is read as a hexadecimal code and sent as one
        // character through the normal text path. For example, data "41" gives 0x41, the letter A.
        // Data that is not hexadecimal throws NumberFormatException.
        if ("tibco-char".equals(target)) {
            // represent a character with an invalid character reference as a PI
            characters(new char[] { (char) Integer.parseInt(data, 16)
            }, 0, 1);
        } else {
            domHandler.processingInstruction(target, data);
        }
    }

    public void skippedEntity(String name) throws SAXException {
        domHandler.skippedEntity(name);
    }
    // ///////////////////////// END SAX Content Methods

    // ////////////////////////// BEGIN LexicalHandler Methods
    public void startDTD(String name, String publicId, String systemId) {
    }

    public void endDTD() {
    }

    public void startEntity(String name) {
    }

    public void endEntity(String name) {
    }

    public void cdata(char[] ch, int start, int length) {
        // we produce normal text (i.e., not "CDATA sections") in the DOM model
    }

    /**
     * CDATA boundaries are not kept, and cdata adds nothing, so section content arrives only
     * through characters and merges with nearby text.
     */
    public void startCDATA() {
    }

    public void endCDATA() {
    }

    public void comment(char[] ch, int start, int length) throws SAXException {
        domHandler.comment(ch, start, length);
    }
    // ////////////////////////// END LexicalHandler Methods

    /**
     * Helper class for construction a document's DOM from a stream of SAX
     * events.
     */
    private class DomBuildingHandler implements ContentHandler, LexicalHandler {
        /**
         * Open elements with the innermost on top; its size tells whether a node goes under an
         * element or directly under the document.
         */
        private ElementStack elementStack = new ElementStack();
        /**
         * Character data not yet turned into a node; null when nothing is pending, so adjacent
         * chunks become a single text node.
         */
        private StringBuffer pendingText = null;

        //namespace declarations are currently all deferred until the next element creation
        private List pendingPrefixes = new ArrayList();
        /**
         * Kept in step with pendingPrefixes: index i in both lists describes one declaration.
         */
        private List pendingUris = new ArrayList();

        // ////////////////////////// BEGIN SAX ContentHandler Methods
        public void setDocumentLocator(Locator locator) {

        }

        public void startDocument() throws SAXException {
            if (builder == null) {
                // lazy init
                DocumentBuilderFactory dbf = SaxSupport.getDocumentBuilderFactory();
                try {
                    builder = dbf.newDocumentBuilder();
                }
                catch (ParserConfigurationException e) {
                    throw new SAXException(e);
                }
            }
            document = builder.newDocument();
            // Drops any mappings left over from an earlier document so they cannot reach the new
            // root.
            pendingPrefixes.clear();
            pendingUris.clear();
        }

        public void endDocument() throws SAXException {

        }

        /**
         * Queued only; the declaration is written onto the next element that startElement creates.
         */
        public void startPrefixMapping(String prefix, String uri) throws SAXException {
            pendingPrefixes.add(prefix);
            pendingUris.add(uri);
        }

        public void endPrefixMapping(String prefix) throws SAXException {
            // suppress these - they may or may not precede the next start
            // element.
        }

        /**
         * By position in ContentHandler, the second parameter receives the SAX local name and the
         * third the qualified name. The element below is therefore created with the qualified
         * name, prefix included.
         */
        public void startElement(String namespaceURI, String qName, String localName, Attributes atts) throws SAXException {
            // Text read before this tag is attached to the parent first, which keeps it ahead of
            // the new child in document order.
            flushText();

            namespaceURI = NoNamespace.normalizeSAX(namespaceURI);
            namespaceURI = NoNamespace.domNormalize(namespaceURI);

            Element element = document.createElementNS(namespaceURI, localName);
            // With an empty stack the element becomes the root. A second root element throws
            // RuntimeException, because a document holds only one.
            if (elementStack.size() > 0) {
                elementStack.peek().appendChild(element);
            } else {
                if (document.getDocumentElement() != null) throw new RuntimeException();

                document.appendChild(element);
            }

            // all pending prefix mappings apply here.
            {
                for (int i = 0; i < pendingPrefixes.size(); i++) {
                    // Each queued mapping becomes an attribute in the XMLNS namespace, named
                    // through XMLStringUtilities.xmlns.
                    element.setAttributeNS("http://www.w3.org/2000/xmlns/", XMLStringUtilities.xmlns((String) pendingPrefixes.get(i)),
                            (String) pendingUris.get(i));
                }
                // Clearing here limits the queued declarations to this element. Its descendants
                // inherit them through the DOM tree.
                pendingPrefixes.clear();
                pendingUris.clear();
            }

            for (int i = 0; i < atts.getLength(); i++) {
                // Namespace attributes from SAX are skipped, because the declarations were already
                // written from the queued mappings and would otherwise appear twice.
                if (!XMLNSNamespace.isNamespaceAttribute(atts.getQName(i))) {
                    // The qualified name is used so that the attribute keeps its prefix in the
                    // DOM.
                    element.setAttributeNS(NoNamespace.domNormalize(NoNamespace.normalizeSAX(atts.getURI(i))), atts.getQName(i), atts
                            .getValue(i));
                }
            }

            // Pushed only after its attributes are set, so that later children and text go under
            // this element.
            elementStack.push(element);
        }

        public void endElement(String namespaceURI, String qName, String localName) throws SAXException {
            // Text still buffered belongs to the closing element, so it is flushed before the pop.
            flushText();
            elementStack.pop();
        }

        public void characters(char[] ch, int off, int len) throws SAXException {
            if (len != 0) {
                appendText(ch, off, len);
            }
        }

        /**
         * Ignorable whitespace goes into the same buffer as ordinary characters and ends up as a
         * normal text node.
         */
        public void ignorableWhitespace(char[] ch, int off, int len) throws SAXException {
            if (len != 0) {
                appendText(ch, off, len);
            }
        }

        public void processingInstruction(String arg0, String arg1) throws SAXException {
            // Buffered text is flushed first so it stays before the instruction. The instruction
            // goes under the current element, or under the document when no element is open.
            flushText();
            if (elementStack.size() > 0) {
                elementStack.peek().appendChild(document.createProcessingInstruction(arg0, arg1));
            } else {
                document.appendChild(document.createProcessingInstruction(arg0, arg1));
            }
        }

        /**
         * Skipped entities leave no node in the tree.
         */
        public void skippedEntity(String arg0) {

        }

        // ////////////////////////// END SAX ContentHandler Methods

        // ////////////////////////// BEGIN LexicalHandler Methods
        public void startDTD(String name, String publicId, String systemId) {
        }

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

        public void comment(char[] arg0, int arg1, int arg2) throws SAXException {
            // As with instructions, pending text is flushed first and the comment goes under the
            // current element or the document.
            flushText();
            Comment comment = document.createComment(new String(arg0, arg1, arg2));
            if (elementStack.size() > 0) {
                elementStack.peek().appendChild(comment);
            } else {
                document.appendChild(comment);
            }
        }

        // ////////////////////////// END LexicalHandler Methods

        private class ElementStack {
            /**
             * The list head is the top of the stack: push and pop work at the first position.
             */
            private LinkedList elements = new LinkedList();

            public void push(Element element) {
                elements.addFirst(element);
            }

            public Element peek() {
                return (Element) elements.getFirst();
            }

            public Element pop() {
                return (Element) elements.removeFirst();
            }

            public int size() {
                return elements.size();
            }
        }

        /**
         * The buffer is sized for the first chunk and grows as more arrive. For example, chunks
         * "ab" and "cd" give one text node "abcd" at the next flush.
         */
        private void appendText(char[] arg0, int arg1, int arg2) {
            // if there is a pending text buffer, add to it
            // otherwise, make a new one.
            if (pendingText == null) {
                pendingText = new StringBuffer(arg2);
            }
            pendingText.append(arg0, arg1, arg2);
        }

        /**
         * Called before any element, instruction or comment boundary. Text outside every element
         * throws RuntimeException, whether or not it is whitespace. The buffer is set to null
         * after each flush.
         */
        private void flushText() {
            if (pendingText != null) {
                if (elementStack.size() > 0) {
                    elementStack.peek().appendChild(document.createTextNode(pendingText.toString()));
                } else {
                    throw new RuntimeException("can't output ignorable whitespace before document element!");
                }
                pendingText = null;
            }
        }

    }

}
