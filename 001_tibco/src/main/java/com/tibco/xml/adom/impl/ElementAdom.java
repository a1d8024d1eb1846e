package com.tibco.xml.adom.impl;

import com.tibco.xml.adom.Adom;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An Adom implementation which masks a DOM element.
 * <p/>  This class uses an internal element field to refer to an element.
 * Subclasses may redefine getElement() to access this element.  All navigation
 * is also into this element.  If a subclass needs access to some alternative
 * root element, it should instantiate this class using root element accordingly.
 */
public class ElementAdom implements Adom {

    /**
     * constructor which will treat the given node as the root node of
     * this adom.
     * All navigation will be into this node.
     */
    public ElementAdom(Element _element) {
        this.element = _element;
    }

    public Element getElement() {
        return this.element;
    }

    // Adom interface.
    public String getValue(String name) {
        // Both null and #value return the element's own text. getText throws
        // IllegalArgumentException if the element has child elements.
        if (name == null || "#value".equals(name)) {
            return getText(element);
        }

        // The name must be non-empty, because charAt(0) is read here.
        if (name.charAt(0) == '@') {
            String attrName = name.substring(1);
            NamedNodeMap map = element.getAttributes();
            Node item = map.getNamedItem(attrName);
            return item != null ? ((Attr)item).getValue() : null;
        } else {
            // findElement searches all descendants, so a deeper element earlier in document order
            // can match before a direct child.
            Element childElement = findElement(name);
            return childElement != null ? getText(childElement) : null;
        }
    }

    public Adom getAdom(String name) {
        if (name == null) {
            throw new IllegalArgumentException("name argument may not be null");
        }

        Element childElement = findElement(name);
        return childElement != null ? new ElementAdom(childElement) : null;
    }

    public Iterator getContent(String name) {
        // The list is built on the first call and then cached. Later changes to the DOM are not
        // reflected.
        if (contents == null) {
            // create the List of the attributes, elements, and mix-content
            NamedNodeMap map = element.getAttributes();
            NodeList children = element.getChildNodes();
            // Two entries per attribute and per child node. This is an upper bound, because
            // comments and other node types add nothing.
            int size = map.getLength() * 2 + children.getLength() * 2;
            contents = new ArrayList(size);

            // append attributes
            for (int i = 0; i < map.getLength(); i++) {
                contents.add("@" + map.item(i).getNodeName());
                contents.add(map.item(i).getNodeValue());
            }

            // if only text, attach a value
            if (isTextOnly(children)) {
                contents.add("#value");
                contents.add(getText(element));
            } else {
                //else append elements
                for (int i = 0; i < children.getLength(); i++) {
                    Node node = children.item(i);
                    short child_type = node.getNodeType();
                    // In mixed content each text or CDATA node, including whitespace between
                    // elements, becomes a #text entry.
                    if ((child_type == Node.TEXT_NODE) || (child_type == Node.CDATA_SECTION_NODE)) {
                        contents.add("#text");
                        contents.add(node.getNodeValue());
                    } else {
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            // A child with only text and no attributes is stored as a plain
                            // String. Any other child is wrapped, so its attributes stay
                            // reachable.
                            if (isTextOnly(node.getChildNodes()) && node.getAttributes().getLength() == 0) {
                                contents.add(node.getNodeName());
                                contents.add(getText((Element)node));
                            } else {
                                contents.add(node.getNodeName());
                                contents.add(new ElementAdom((Element)node));
                            }
                        }
                    }
                }
            }
        }

        if (name == null) {
            return contents.iterator();
        } else {
            return new NamedContentIterator(contents.iterator(), name);
        }
    }

    /**
     * Concatenates the text and CDATA of the direct children and skips other node types. Any child
     * element throws IllegalArgumentException.
     */
    protected static String getText(Element element) {
        NodeList elementContents = element.getChildNodes();
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < elementContents.getLength(); i++) {
            Node node = elementContents.item(i);
            switch (node.getNodeType()) {
                // skip comments and processing
                case Node.COMMENT_NODE:
                case Node.PROCESSING_INSTRUCTION_NODE:
                    break;
                case Node.TEXT_NODE:
                case Node.CDATA_SECTION_NODE:
                    buffer.append(elementContents.item(i).getNodeValue());
                    break;
                case Node.ELEMENT_NODE:
                    throw new IllegalArgumentException("mixed content found");
                // skip any other node types
                default:
                    break;
            }
        }
        return buffer.toString();
    }


    protected Element findElement(String name) {
        // getElementsByTagName matches at any depth in document order, and compares the tag name
        // as written, including any prefix.
        NodeList matches = element.getElementsByTagName(name);
        if (matches.getLength() > 0) {
            return (Element)matches.item(0);
        } else {
            return null;
        }
    }

    /**
     * Returns true for an empty list.
     */
    protected static boolean isTextOnly(NodeList contents) {
        for (int i = 0; i < contents.getLength(); i++) {
            short child_type = contents.item(i).getNodeType();
            if (!((child_type == Node.TEXT_NODE) || (child_type == Node.CDATA_SECTION_NODE))) {
                return false;
            }
        }
        return true;
    }

    // properties

    Element element;
    /**
     * Null until getContent first builds it.
     */
    List contents;

}
