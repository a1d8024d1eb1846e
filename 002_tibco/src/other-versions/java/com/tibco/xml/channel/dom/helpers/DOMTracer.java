/*
 * Passes DOM documents through unchanged. process() writes each document's element tree to
 * standard output as one line of markup, then hands the same document and action to every handler
 * registered through addDOMHandler, in the order they were added. Both channel names resolve to
 * this same object, so DOMConnectionBuilder can cast it to DOMHandler as a target and to
 * DOMSupplier as a source.
 */
package com.tibco.xml.channel.dom.helpers;

import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.dom.DOMSupplier;
import com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder;
import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.runtime.IBlackBox;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * Black box that prints each document it receives to standard output
 * and then passes it on to all connected handlers.
 */
public class DOMTracer implements DOMHandler, DOMSupplier, IBlackBox {

    /**
     * These two names must match the strings checked in getChannel, getChannelType and
     * getChannelMode; any other name makes each of those throw IllegalArgumentException.
     */
    public static final String CHANNEL_INPUT = "DOMHandler";
    public static final String CHANNEL_OUTPUT = "DOMSupplier";


    public Object getChannel(String channel) {
        if (channel.equals(CHANNEL_INPUT)) {
            return this;
        }
        if (channel.equals(CHANNEL_OUTPUT)) {
            return this;
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannel('"+channel+"')");
    }

    /**
     * @see IBlackBox#getChannelType
     */
    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) {
            return DOMConnectionBuilder.CHANNEL_TYPE;
        }
        if (channelName.equals(CHANNEL_OUTPUT)) {
            return DOMConnectionBuilder.CHANNEL_TYPE;
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+channelName+"')");
    }

    /**
     * @see IBlackBox#getChannelMode
     */
    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) {
            return 1;
        }
        if (channelName.equals(CHANNEL_OUTPUT)) {
            return 0;
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+channelName+"')");
    }

    /**
     * @see IBlackBox#getChannelNames
     */
    public String[] getChannelNames() {
        return new String[] { CHANNEL_INPUT, CHANNEL_OUTPUT };
    }

    public void process(Document doc, String action)
            throws SAXException {
        System.out.println("");
        System.out.println("{DOMTracer}process()");
        StringBuffer buf = new StringBuffer();
        // Tracing starts at the document element, so nodes that are direct children of the
        // Document, such as a comment or processing instruction before the root, are not printed.
        traceNode(doc.getDocumentElement(), 0, buf);
        System.out.println(buf.toString());

        // The size is read once before forwarding. Handlers run in insertion order, and a
        // SAXException from one ends the loop, so later handlers never see that document.
        int count = handlers.size();
        for (int i = 0; i < count; i++) {
            DOMHandler handler = (DOMHandler) handlers.get(i);
            handler.process(doc, action);
        }
    }

    public void addDOMHandler(DOMHandler handler) {
        // ArrayList allows duplicates, so a handler added twice is called twice per document, and
        // removeDOMHandler drops only its first occurrence.
        handlers.add(handler);
    }

    public void removeDOMHandler(DOMHandler handler) {
        handlers.remove(handler);
    }

    /**
     * Appends markup for one node to buf and recurses into element children in document order. For
     * example, an element a with attribute x="1" and text child hi yields <a x="1">hi</a>, with no
     * line breaks. Node types outside the five cases, such as entity references, append nothing
     * and their children are skipped.
     */
    private static void traceNode(Node node, int level, StringBuffer buf) {
        String prefix = "";
        switch (node.getNodeType()) {
        case Node.ELEMENT_NODE:
            Element element = (Element)node;
            XmlCursor4DOM cursor = new XmlCursor4DOM(element);
            // The tag name comes from an XmlCursor4DOM over the element, not from the DOM node
            // name, while attribute names below use getNodeName.
            String tagName = cursor.getName().getQName(cursor, XmlNodeKind.ELEMENT).toString();
            NamedNodeMap attrs = element.getAttributes();
            String attrStr = "";
            for (int i=0; i<attrs.getLength(); ++i) {
                Node attrNode = attrs.item(i);
                String attrName = attrNode.getNodeName();
                String attrValue = attrNode.getNodeValue();
                // A space goes only between attributes, so startTag adds the one after the tag
                // name only when at least one attribute exists.
                if (attrStr.length()>0) attrStr += " ";
                attrStr += attrName+"=\""+attrValue+"\"";
            }
            String startTag = (attrStr.length()>0) ? tagName+" "+attrStr : tagName;
            buf.append(prefix + "<" + startTag + ">");
            NodeList children = node.getChildNodes();
            for (int i=0; i<children.getLength(); ++i) {
                Node child = children.item(i);
                traceNode(child, level+1, buf);
            }
            buf.append(prefix + "</" + tagName + ">");
            break;
        case Node.CDATA_SECTION_NODE:
            CDATASection cdata = (CDATASection)node;
            buf.append(prefix + "<![CDATA[" + cdata.getNodeValue() + "]]>");
            break;
        case Node.COMMENT_NODE:
            Comment comment = (Comment)node;
            buf.append(prefix + "<!-- " + comment.getNodeValue() + " -->");
            break;
        case Node.PROCESSING_INSTRUCTION_NODE:
            ProcessingInstruction pi = (ProcessingInstruction)node;
            buf.append(prefix + "<?" + pi.getTarget() + " " + pi.getData() + "?>");
            break;
        case Node.TEXT_NODE:
            Text text = (Text)node;
            buf.append(prefix + text.getNodeValue());
            break;
        }
    }

    /**
     * Starts empty, so process() only prints until a connection adds a handler.
     */
    private List handlers = new ArrayList();
}
