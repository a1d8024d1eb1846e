/*
 * Wraps a DOM element and answers Adom lookups by name: null or "#value" read the element's own
 * text, "@name" reads an attribute, and any other name reads the first matching descendant
 * element. getContent flattens the element into a cached list of alternating names and values:
 * attributes first, then either one "#value" pair or one pair per text or child-element node. It
 * hands that list out whole, or filtered by name through ContentFilterIterator. Text extraction
 * goes through getText, which refuses elements that hold child elements.
 */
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
 * An Adom backed by an XML DOM Element
 */
public class DOMElementAdom implements Adom {
    /** The DOM element */
    Element element;

    /** The lazily constructed content list */
    List content;

    public DOMElementAdom(Element element) {
        this.element = element;
    }

    public Element getElement() {
        return element;
    }

    /* (non-Javadoc)
     * @see Adom#getValue(java.lang.String)
     */
    public String getValue(String name) {
        // Both null and "#value" mean the element's own text; getText throws
        // IllegalArgumentException if the element has child elements.
        if (name == null || "#value".equals(name)) {
            return getText(element);
        }
        // A leading '@' selects an attribute by the rest of the name; a missing attribute yields
        // null rather than an empty string.
        if (name.charAt(0) == '@') {
            Attr a =
            (Attr) element.getAttributes().getNamedItem(name.substring(1));
            return (a != null) ? a.getValue() : null;
        }
        // Any other name is matched against descendants, not only direct children; the first
        // match's text is returned, and that match must itself hold no child elements.
        Element e = getNamedSubElement(name);
        return (e != null) ? getText(e) : null;
    }

    /**
     * @see Adom#getAdom(String)
     */
    public Adom getAdom(String name) {
        if (name == null) {
            throw new IllegalArgumentException(
                    "name argument may not be null");
        }
        Element e = getNamedSubElement(name);
        return (e != null) ? new DOMElementAdom(e) : null;
    }

    /**
     * @see Adom#getContent(String)
     */
    public Iterator getContent(String name) {
        // The pair list is built once and cached in content, so later changes to the DOM element
        // are not seen by this or later calls.
        if (content == null) {
            NamedNodeMap attributes = element.getAttributes();
            NodeList subNodes = element.getChildNodes();
            // Room for a name/value pair per attribute and per child node.
            int capacity = (attributes.getLength() * 2) +
                           (subNodes.getLength() * 2);
            content = new ArrayList(capacity);
            for (int i = 0; i < attributes.getLength(); i++) {
                content.add(new StringBuilder(String.valueOf('@')).
                      append(attributes.item(i).getNodeName()).toString());
                content.add(attributes.item(i).getNodeValue());
            }
            // An element holding only text, or nothing at all, since hasJustText is true for an
            // empty list, gets a single "#value" pair; e.g. <a x="1">hi</a> gives
            // ["@x","1","#value","hi"].
            if (hasJustText(subNodes)) {
                content.add("#value");
                content.add(getText(element));
            }
            else {
                for (int i = 0; i < subNodes.getLength(); i++) {
                    Node child = subNodes.item(i);
                    short type = child.getNodeType();
                    // Text and CDATA between elements keep their order as "#text" pairs; comments
                    // and processing instructions add nothing.
                    if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE) {
                        content.add("#text");
                        content.add(child.getNodeValue());
                    }
                    else if (child.getNodeType() == Node.ELEMENT_NODE) {
                        // A child with only text and no attributes is stored as a plain string,
                        // otherwise as a nested DOMElementAdom; e.g. <b>t</b> gives "b","t" while
                        // <c y="2"/> gives "c" and an Adom.
                        if (hasJustText(child.getChildNodes()) && child.getAttributes().getLength() == 0) {
                            content.add(child.getNodeName());
                            content.add(getText((Element) child));
                        } else {
                            content.add(child.getNodeName());
                            content.add(new DOMElementAdom((Element) child));
                        }
                    }
                }
            }
        }
        if (name == null) {
            return content.iterator();
        }
        else {
            return new ContentFilterIterator(content.iterator(), name);
        }
    }

    /**
     * Returns the text content of the given element
     * @param elt
     * @return The text, or an empty string if none
     */
    protected static String getText(Element elt) {
        StringBuffer sb = new StringBuffer();
        NodeList nl = elt.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            // Only text and CDATA children add to the result; comments and other node types fall
            // through the switch and are ignored.
            switch (nl.item(i).getNodeType()) {
                case Node.TEXT_NODE :
                case Node.CDATA_SECTION_NODE :
                    sb.append(nl.item(i).getNodeValue());
                    break;
                case Node.ELEMENT_NODE :
                    throw new IllegalArgumentException("mixed content found");
            }
        }
        return sb.toString();
    }

    /** Get the named sub element */
    protected Element getNamedSubElement(String name) {
        // getElementsByTagName lists matches in document order, so the first hit can be a
        // grandchild that comes before a later direct child of the same name.
        NodeList nl = element.getElementsByTagName(name);
        if (nl.getLength() > 0) {
            return (Element) nl.item(0);
        } else {
            return null;
        }
    }

    /** Returns true if the given node list contains just text, false otherwise */
    protected static boolean hasJustText(NodeList list) {
        for (int i = 0; i < list.getLength(); i++) {
            short type = list.item(i).getNodeType();
            if (type != Node.TEXT_NODE && type != Node.CDATA_SECTION_NODE) {
                return false;
            }
        }
        return true;
    }

}
