/*
 * Sits in a DOM channel and prints a one-line text rendering of each incoming document's root
 * element. It then hands the same document and identifier to every registered downstream handler,
 * in registration order. The handler list is filled and emptied through addDOMHandler and
 * removeDOMHandler, and both channel keys resolve to this object. Rendering is done by the
 * recursive appendNode, which builds the whole tree into one buffer before anything is printed.
 */
package com.tibco.xml.channel.dom.helpers;

import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.dom.DOMSupplier;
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

//******************************************************************************
/**
 * The DOMTracer class is an implementation of the DOMHandler and DOMSupplier
 * interfaces, which may be integrated into the DOM Channel for the purpose
 * of troubleshooting (tracing).
 * @see         com.tibco.xml.channel.dom.DOMHandler
 * @see         com.tibco.xml.channel.dom.DOMSupplier
 * @see         org.w3c.dom.Document
 */
//******************************************************************************

public class DOMTracer
    implements DOMHandler
    , DOMSupplier
    , IBlackBox {
    //**************************************************************************

    public DOMTracer() {
    }

    //**************************************************************************

    /**
     * Both the input channel and the output channel resolve to this tracer.
     */
    public Object getChannel(String key) {
        // The input and output keys both return this object; other keys throw, and a null key
        // throws NullPointerException.
        if (key.equals(CHANNEL_INPUT)) return this;
        if (key.equals(CHANNEL_OUTPUT)) return this;
        throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + key + "')");
    }

    public String getChannelType(String key) {
        if (key.equals(CHANNEL_INPUT))
            return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
        if (key.equals(CHANNEL_OUTPUT))
            return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + key + "')");
    }

    public int getChannelMode(String key) {
        // Mode 1 for the input key and 0 for the output key, the same values ContentTracer reports
        // for its handler and supplier keys.
        if (key.equals(CHANNEL_INPUT))
            return 1;
        if (key.equals(CHANNEL_OUTPUT))
            return 0;
        throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + key + "')");
    }

    public String[] getChannelNames() {
        return new String[]
            { CHANNEL_INPUT
            , CHANNEL_OUTPUT
            };
    }

    //**************************************************************************

    public void process(Document dom, String documentID)
        throws SAXException {
        System.out.println("");
        System.out.println("{DOMTracer}process()");
        StringBuffer str = new StringBuffer();
        // Starts from the document element, so comments or processing instructions outside the
        // root are not printed.
        appendNode(dom.getDocumentElement(), 0, str);
        System.out.println(str.toString());
        // The size is read once, so a handler added during this loop first receives the next
        // document.
        int size = handlers.size();
        for (int i = 0; i < size; i++) {
            DOMHandler handler = (DOMHandler) handlers.get(i);
            handler.process(
                dom,
                documentID
            );
        }
    }

    //**************************************************************************

    public void addDOMHandler(DOMHandler h) {
        // Duplicates are kept, so a handler added twice processes each document twice.
        handlers.add(h);
    }

    public void removeDOMHandler(DOMHandler h) {
        // List.remove drops only the first matching entry.
        handlers.remove(h);
    }

    //**************************************************************************

    private static void appendNode(Node node, int level, StringBuffer str) {
        String padding = "";
        // Node types without a case, such as entity references, are skipped along with any content
        // beneath them.
        switch (node.getNodeType()) {
            case Node.ELEMENT_NODE:
                Element element = (Element) node;
                XmlCursor4DOM cursor = new XmlCursor4DOM(element);
                // The tag name comes from the XmlCursor4DOM view of the element and is reused for
                // the end tag.
                String localName = cursor.getName()
                        .getQName(cursor, XmlNodeKind.ELEMENT).toString();
                NamedNodeMap atts = element.getAttributes();
                String attsTokens = "";
                // Attributes are joined in NamedNodeMap order as name="value" with single spaces,
                // and values are not escaped. For attributes x=1 and y=2 on element a, the start
                // tag is <a x="1" y="2">.
                for (int i = 0; i < atts.getLength(); i++) {
                    Node attn = atts.item(i);
                    String key = attn.getNodeName();
                    String val = attn.getNodeValue();
                    if (attsTokens.length() > 0) {
                        attsTokens += " ";
                    }
                    attsTokens += key + "=\"" + val + "\"";
                }
                String startTag = !(attsTokens.length() > 0)
                    ? localName
                    : localName + " " + attsTokens;
                str.append(padding + "<" + startTag + ">");
                NodeList childNodes = node.getChildNodes();
                // Children are rendered in document order between the start and end tags with no
                // line breaks. For example, <a><b>hi</b><!--c--></a> comes out on one line as
                // <a><b>hi</b><!-- c --></a>.
                for (int i = 0; i < childNodes.getLength(); i++) {
                    Node n = childNodes.item(i);
                    appendNode(n, level + 1, str);
                }
                str.append(padding + "</" + localName + ">");
                break;
            case Node.TEXT_NODE:
                Text textNode = (Text) node;
                String text = textNode.getNodeValue();
                // Text is appended raw, without escaping characters such as <.
                str.append(padding + text);
                break;
            case Node.PROCESSING_INSTRUCTION_NODE:
                ProcessingInstruction pi = (ProcessingInstruction) node;
                String target = pi.getTarget();
                String data = pi.getData();
                // Target and data are always separated by one space.
                str.append(padding + "<?" + target + " " + data + "?>");
                break;
            case Node.COMMENT_NODE:
                Comment comment = (Comment) node;
                // The comment text is padded with one space on each side.
                str.append(padding + "<!-- " + comment.getNodeValue() + " -->");
                break;
            case Node.CDATA_SECTION_NODE:
                CDATASection cdata = (CDATASection) node;
                str.append(padding + "<![CDATA[" + cdata.getNodeValue() + "]]>");
                break;
        }
    }

    //**************************************************************************

    private List handlers = new ArrayList();

    //**************************************************************************

    public static final String CHANNEL_INPUT  = "DOMHandler";
    public static final String CHANNEL_OUTPUT = "DOMSupplier";

    //**************************************************************************
}
