/*
 * Replays a DOM document as a stream of SAX ContentHandler events: process hands the document to
 * emitDocument, which brackets a depth-first walk of its children with startDocument and
 * endDocument. Each element becomes startPrefixMapping calls for its xmlns attributes, then
 * startElement with the remaining attributes, then its children in order, then endElement and the
 * matching endPrefixMapping calls. Text nodes, CDATA included because DOM models it as Text,
 * become characters and processing instructions pass through, while comments and other node kinds
 * produce no event. Events go through a ContentPassThrough whose target is set by
 * setContentHandler, and currentElement tracks the node being emitted so handlers can query it
 * mid-walk.
 */
package com.tibco.xml.processor;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.xml.channel.content.ContentSupplier;
import com.tibco.xml.channel.content.filter.ContentPassThrough;
import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.schema.helpers.NoNamespace;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Converts DOM output stream to ContentHandler input.
 */
public class DOM2Content
    implements ContentSupplier, DOMHandler, IBlackBox {

    /**
     * Both channel names resolve to this same object, which is the DOM receiver and the content
     * source at once; any other name throws IllegalArgumentException.
     */
    public Object getChannel(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) {
            return this;
        }
        if (channelName.equals(CHANNEL_OUTPUT)) {
            return this;
        }
        throw new IllegalArgumentException(
                getClass().getName()+".getChannel('"+channelName+"')");
    }

    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) {
            return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
        }
        if (channelName.equals(CHANNEL_OUTPUT)) {
            return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        }
        throw new IllegalArgumentException(
                getClass().getName()+".getChannelType('"+channelName+"')");
    }
    
    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) {
            return 1;
        }
        if (channelName.equals(CHANNEL_OUTPUT)) {
            return 0;
        }
        throw new IllegalArgumentException(
                getClass().getName()+".getChannelMode('"+channelName+"')");
    }

    
    public String[] getChannelNames() {
        return new String[] { CHANNEL_INPUT, CHANNEL_OUTPUT } ;
    }
    
    
    /**
     * The second argument is ignored; each call produces exactly one startDocument and endDocument
     * pair around the whole document.
     */
    public void process(Document doc, String arg1) throws SAXException {

        emitDocument(doc);

    }

    
    /**
     * The pass-through forwards every event emitted after this call to the given handler, so it
     * should be set before process runs.
     */
    public void setContentHandler(ContentHandler contentHandler) {
        contentOutput.setContentHandler(contentHandler);
    }



    private void processNode(Node node) throws SAXException {

        // Saving the caller's node and restoring it at the end keeps getCurrentElement correct
        // across the recursion: once a child's subtree is emitted, the parent is current again.
        Node prev = currentElement;
        currentElement = node;
        if (node instanceof Element) { 
            // DOM Level 2 only
            final Element elem = (Element)node;
            // Unpack DOM attributes into SAX attributes/xmlns.
            AttributesImpl plainAttributes = new AttributesImpl();
            // plainAttributes is filled in place with the ordinary attributes, while the xmlns
            // ones come back separately, or as null when the element declares none.
            AttributesImpl xmlNSAttributes = splitAttributes(elem, plainAttributes);

            // Pre-process xmlns attributes. If element has xmlns then emit
            // them via startPrefixMapping.
            if (xmlNSAttributes != null) {
                // Pre - xmlns
                final int length = xmlNSAttributes.getLength();
                // Each declaration opens its prefix mapping before startElement; for xmlns:p="u"
                // this calls startPrefixMapping("p", "u"), and a default xmlns arrives with the
                // empty string as its local name, set by splitAttributes.
                for (int i=0; i<length; i++) {
                    String localName = xmlNSAttributes.getLocalName(i);
                    if (localName == null) {
                        localName = XMLStringUtilities.getUnqualifiedName(
                                xmlNSAttributes.getQName(i));
                    }
                    String uri = xmlNSAttributes.getValue(i);
                    contentOutput.startPrefixMapping(localName, uri);
                }
            }

            // DOM Element.getLocalName returns null if not created with a
            // qualified name
            String element = node.getLocalName();
            // DOM gives a null local name when the tree was built without namespace methods, so
            // the name is then taken from getUnqualifiedName of the node name, while the full node
            // name still goes out as the qualified name.
            if (element == null) {
                element = XMLStringUtilities.getUnqualifiedName(
                        node.getNodeName());
            }

            // Only plainAttributes are passed, so xmlns declarations reach the handler solely as
            // prefix mappings.
            contentOutput.startElement(NoNamespace.dom2sax(node.getNamespaceURI()),
                    element,
                    node.getNodeName(),
                    plainAttributes);

            // Children are emitted in document order by recursion, so nesting depth is bounded by
            // the Java stack.
            final NodeList children = elem.getChildNodes();
            for (int i=0; i<children.getLength(); i++) {
                processNode(children.item(i));
            }

            // endElement repeats the URI and names given to startElement, keeping the two events
            // paired.
            contentOutput.endElement(NoNamespace.dom2sax(node.getNamespaceURI()),
                    element,
                    node.getNodeName());

            // Post-process xmlns attributes.
            if (xmlNSAttributes != null) {
                final int length = xmlNSAttributes.getLength();
                // Mappings are closed after endElement, in the same order they were opened, with
                // the same local-name fallback as the opening loop.
                for (int i=0; i<length; i++) {
                String localName = xmlNSAttributes.getLocalName(i);
                if (localName == null) {
                    localName = XMLStringUtilities.getUnqualifiedName(
                            xmlNSAttributes.getQName(i));
                }
                    contentOutput.endPrefixMapping(localName);
                }
            }
        }

        else if (node instanceof Text) {
            // The whole node value goes out in a single characters call.
            final char[] ch = node.getNodeValue().toCharArray();
            contentOutput.characters(ch, 0, ch.length);
        }

        else if (node instanceof ProcessingInstruction) {
            // For a processing instruction the DOM node name is its target and the node value its
            // data.
            final String target = node.getNodeName();
            final String piData = node.getNodeValue();
            contentOutput.processingInstruction(target, piData);
        }

        currentElement = prev;
    }

    
    /**
     * Returns null outside an emission; during handler callbacks it is the node whose events are
     * being sent.
     */
    public Node getCurrentElement() {
        return currentElement;
    }
    
    
    /**
     * Walking the document's children rather than only the document element also emits top-level
     * processing instructions placed before or after the root.
     */
    private void emitDocument(Node node) throws SAXException {

        contentOutput.startDocument();

        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            processNode(child);
        }

        contentOutput.endDocument();
    }
    


    /**
     * Splits an element's attributes in one pass: names starting with xmlns go into a lazily
     * created list that is returned, others are appended to the caller's list; the null return
     * when none exist lets callers skip both prefix-mapping loops.
     */
    private static AttributesImpl splitAttributes(Element elem, AttributesImpl attributes) {
        AttributesImpl xmlNSAttributes = null;
        NamedNodeMap attrs = elem.getAttributes();

        for (int i=0; i<attrs.getLength(); i++) {
            Attr attr = (Attr)attrs.item(i);
            if (attr.getName().startsWith(XMLNS_PREFIX)) {
                if (xmlNSAttributes == null) {
                    xmlNSAttributes = new AttributesImpl();
                }
                String localName = attr.getLocalName();
                if (localName == null) {
                    localName = XMLStringUtilities.getUnqualifiedName(
                            attr.getNodeName());
                }
                // A default declaration named just xmlns has local name xmlns, so it maps to the
                // empty prefix, whereas xmlns:p keeps p.
                if (XMLNS_PREFIX.equals(localName)) {
                    localName="";
                }
                // Declarations get a null type because they only feed prefix mappings; ordinary
                // attributes below get the type "?".
                xmlNSAttributes.addAttribute(
                        NoNamespace.dom2sax(attr.getNamespaceURI()),
                        localName,
                        attr.getNodeName(),
                        null,
                        attr.getValue());
            }
            else {
                // DOM Attr.getLocalName returns null if not created with a
                // qualified name
                String localName = attr.getLocalName();
                if (localName == null) {
                    localName = XMLStringUtilities.getUnqualifiedName(
                            attr.getNodeName());
                }

                attributes.addAttribute(
                        NoNamespace.dom2sax(attr.getNamespaceURI()),
                        localName,
                        attr.getNodeName(),
                        "?",
                        attr.getValue());
            }
        }

        return xmlNSAttributes;
    }

    private Node currentElement;
    /**
     * Created once for the object's lifetime, so setContentHandler can rewire the output without
     * touching the walk.
     */
    private ContentPassThrough contentOutput = new ContentPassThrough();
    private static final String XMLNS_PREFIX = "xmlns";
    public static final String CHANNEL_INPUT = "input";
    public static final String CHANNEL_OUTPUT = "output";
}
