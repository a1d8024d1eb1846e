package com.tibco.xml.util;

import com.tibco.util.StringUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Utility class for accessing properties stored in a DOM.
 * A property is an element with text content. Example:
 * <pre>
 *    properties/myproperty[2]/value
 * </pre>
 * properties is the root of the properties hierarchy/which could be wherever you want, an Infoset say.
 * myproperty is a subelement of properties
 * [2] specifies which of the 1 or more myproperty elements we want - if not present, there must be only one element, or an exception is thrown
 * /value - followed by a slash means take the next element below. A step starting with @ names an attribute.
 */
public class DOMProperties {

    protected static final int FIND = 0;

    protected static final int FIND_FIRST = 1;

    protected static final int CREATE = 2;

    protected static final int DELETE = 3;

    /**
     * Attribute steps return the attribute value. Element steps return their direct text and CDATA
     * children joined and trimmed, ignoring text inside nested elements. Returns null when the
     * path matches nothing.
     */
    public static String getProperty(Node node, String sub) {
        Node n = getNode(node, sub);
        if (n == null) {
            return null;
        }
        if (n.getNodeType() == Node.ATTRIBUTE_NODE) {
            return n.getNodeValue();
        }
        StringBuffer sb = new StringBuffer();
        gatherTextContext(n, sb);
        return (sb.toString().trim());
    }

    public static String getProperty(Node node, String sub, String defaultValue) {
        String result = getProperty(node, sub);
        if (result == null) {
            return defaultValue;
        }
        return result;
    }

    /**
     * A null node, an empty value or a non-integer value all fall back to the default.
     */
    public static int getPropertyAsInt(Node node, String sub, int defaultValue) {
        if (node == null) {
            return defaultValue;
        }
        String val = getProperty(node, sub);
        if (StringUtilities.isNullOrEmpty(val)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(val);
        } catch (NumberFormatException nfe) {
            return defaultValue;
        }
    }

    public static boolean getPropertyAsBoolean(Node node, String sub, boolean defaultValue) {
        if (node == null) {
            return defaultValue;
        }
        String val = getProperty(node, sub);
        if (StringUtilities.isNullOrEmpty(val)) {
            return defaultValue;
        }
        // Only "true" in any case, or "1", counts as true. Any other text, such as "yes", gives
        // false.
        return (val.equalsIgnoreCase("true") || val.equals("1"));
    }

    public static Node getNode(Node node, String sub) {
        return findNode(node, sub, FIND);
    }

    /**
     * Gets a node, as getNode, but considers only the first occurrence present of the given sub-property, ignoring
     * any repeats.
     *
     * @param node the node to search from
     * @param sub the property path
     * @return the found node or null
     */
    public static Node getFirstNode(Node node, String sub) {
        return findNode(node, sub, FIND_FIRST);
    }

    public static Iterator getNodeIterator(Node node, String sub) {
        List result = new ArrayList();
        int count = countRepeatedProperty(node, sub);
        // Indexes are one-based, matching the [n] syntax of the path.
        for (int i = 1; i <= count; i++) {
            Node n = getNode(node, sub + '[' + i + ']');
            if (n != null) {
                result.add(n);
            }
        }
        return result.iterator();
    }

    public static int countRepeatedProperty(Node node, String sub) {
        // count the first occurrence and its following siblings of the same name
        Node root = getNode(node, sub + '[' + 1 + ']');
        int count = 0;
        if (root != null) {
            String name = root.getLocalName();
            while (root != null) {
                if (name.equals(root.getLocalName())) {
                    count++;
                }
                root = root.getNextSibling();
            }
        }
        return count;
    }

    protected static void gatherTextContext(Node node, StringBuffer sb) {
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                sb.append(n.getNodeValue());
            }
        }
    }

    /**
     * Writes value into the first text or CDATA child and removes every other one, so element
     * children stay in place. With no text child, a new text node is appended.
     */
    protected static void setTextContent(Node node, String value) {
        Node next, text = null;
        boolean ok = false;
        for (Node n = node.getFirstChild(); n != null; n = next) {
            // The next sibling is taken before any removal, because a detached node no longer
            // links to its siblings.
            next = n.getNextSibling();
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                if (ok) {
                    node.removeChild(n);
                } else {
                    n.setNodeValue(value);
                    ok = true;
                }
            }
        }
        if (!ok) {
            node.appendChild(node.getOwnerDocument().createTextNode(value));
        }
    }

    /**
     * Search for a node in the document as indicated by the path.
     *
     * @param node document to search
     * @param path node to find
     * @param action one of FIND, FIND_FIRST, CREATE or DELETE
     * @return the indicated Node
     */
    protected static Node findNode(Node node, String path, int action) {
        // Delimiters come back as tokens, so "a[2]/b" parses as a, [, 2, ], /, b.
        Node result = findNode(node, new StringTokenizer(path, "[]/", true), action);
        return result;
    }

    protected static Node findNode(final Node node, StringTokenizer parser, final int action) {
        // The path is used up, so this node is the target. DELETE detaches it here, which is why
        // callers check the parent before removing again.
        if (!parser.hasMoreTokens()) {
            if (action == DELETE) {
                node.getParentNode().removeChild(node);
            }
            return node;
        }
        String token = parser.nextToken();
        // A "." step ends the search at the current node, and any remaining steps are left unread.
        if (token.equals(".")) {
            return node;
        }
        if (token.equals("/")) {
            return findNode(node, parser, action);
        }
        // Attributes match by local name only, ignoring prefix and namespace.
        boolean attribute = token.startsWith("@");
        if (attribute) {
            if (!(node instanceof Element)) {
                throw new IllegalArgumentException("Element node required for attribute property");
            } else {
                Element elem = (Element) node;
                String attrName = token.substring(1);
                NamedNodeMap m = elem.getAttributes();
                Attr attr;
                for (int i = 0; i < m.getLength(); i++) {
                    attr = (Attr) m.item(i);
                    if (attrName.equals(attr.getLocalName())) {
                        if (attr != null && action == DELETE) {
                            elem.removeAttributeNode(attr);
                        }
                        return attr;
                    }
                }
                // When the attribute is missing and the action is not CREATE, control falls
                // through to the element search. No child is named with "@", so the result is
                // null.
                if (action == CREATE) {
                    attr = elem.getOwnerDocument().createAttributeNS(null, attrName);
                    elem.setAttributeNode(attr);
                    return attr;
                }
            }
        }

        // assume ellipsis until index specified
        int index = action == FIND_FIRST ? 1 : 0;
        // A name token is always followed by a delimiter. Anything other than "[" is "/" or "]"
        // and can be dropped.
        if (parser.hasMoreTokens()) {
            try {
                String begin = parser.nextToken();
                if (begin.equals("[")) {
                    String token2 = parser.nextToken();
                    index = Integer.parseInt(token2);
                    token2 = parser.nextToken(); // close square bracket - ignored really - but assumed present
                }
            } catch (Exception e) {
                throw new IllegalArgumentException("invalid property");
            }
        }
        Node result = null;
        // A positive index counts down over same-named siblings, so [3] descends into the third
        // child with this local name. Text and other nodes without a local name never match.
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            // assume is an element for the moment
            if (token.equals(child.getLocalName())) {
                if (result != null) {
                    // we've seen more than one of these...
                    if (index == 0) {
                        throw new IllegalArgumentException("ambiguous property (needs index)");
                    }
                } else {
                    if (index == 1) {
                        result = findNode((Element) child, parser, action);
                        // be happy, move right on up
                        break;
                    }
                    if (index == 0) {
                        result = findNode((Element) child, parser, action);
                    } else {
                        // skip one sibling
                        index--;
                    }
                }
            }
        }
        if (result != null && action == DELETE) {
            // the found node may already have been detached further down
            if (result.getParentNode() == node) {
                node.removeChild(result);
            }
        } else if (result == null && action == CREATE) {
            // Missing elements are made with createElementNS and a null namespace, so they carry
            // no namespace but have a local name. The rest
            // of the path is then resolved inside the new element.
            result = node.getOwnerDocument().createElementNS(null, token);
            node.appendChild(result);
            if (parser.hasMoreTokens()) {
                result = findNode((Element) result, parser, action);
            }
        }
        return result;
    }

    public static void setProperty(Node node, String property, String value) {
        // Every missing step is created first, and the last step then receives the value.
        Node found = findNode(node, property, CREATE);
        if (found.getNodeType() == Node.ATTRIBUTE_NODE) {
            found.setNodeValue(value);
        } else {
            setTextContent(found, value);
        }
    }

    public static void removeProperty(Node node, String property) {
        // The matched node is detached from its parent. A path that matches nothing changes
        // nothing, while an ambiguous one still throws.
        findNode(node, property, DELETE);
    }

}
