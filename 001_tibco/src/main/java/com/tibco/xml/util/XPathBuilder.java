/*
 * Builds XPath-like location strings for DOM nodes. buildPath walks parent links from the
 * destination up to the origin or the document, stacks the nodes, then writes one step per node
 * from the top down in child-axis or abbreviated form. A step gets an index only when
 * getSiblingCount finds more than one matching sibling, the index coming from getPosition. Both
 * helpers match text, comment and processing-instruction siblings by type alone and other nodes by
 * type and name.
 */
package com.tibco.xml.util;

import com.tibco.util.coll.StackLight;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XPath string builder utility methods.
 */
public class XPathBuilder {

    /** mode for generating a simple path */
    public static final int MODE_PATH = 100;

    /** format for generating '/'-delimited path of node names (children) */
    public static final int FORMAT_CHILD_AXIS = 200;

    /** format for genrating '/'-delimited path of abbreviated step names (attribute, children) */
    public static final int FORMAT_ABBREVIATED = 201;
    
    /**
     * Axis prefixes written before each step in child-axis format.
     */
    private static final String AXIS_CHILD = "child::";
    private static final String AXIS_ATTRIBUTE = "attribute::";
    
    private static final String ABBREV_ATTRIBUTE = "@";
    
    /**
     * Node tests written instead of a name for text, comment and processing-instruction nodes.
     */
    private static final String TEXT_TEST = "text()";
    private static final String COMMENT_TEST = "comment()";
    private static final String PI_TEST = "processing-instruction()";
    
    /**
     * @return the XPath string between the given origin and destination nodes.
     * @param origin The start node.
     * @param destination The end node.
     * @param mode The XPath mode - does not include namespaces.
     * @param format The output format of the XPath.
     * @exception IllegalArgumentException origin or destination node was an attribute;
     * invalid mode or format, or;
     * one of the nodes was an orphan (no parent).
     */
    public static String buildPath(Node origin, Node destination, int mode, int format) {
        // Attribute nodes are rejected before mode and format are checked, so this error comes
        // first.
        switch (origin.getNodeType()) {
        case Node.ATTRIBUTE_NODE: {
            throw new IllegalArgumentException("origin node type is ATTRIBUTE_NODE");
        }
        }
        
        switch (destination.getNodeType()) {
        case Node.ATTRIBUTE_NODE: {
            throw new IllegalArgumentException("destination node type is ATTRIBUTE_NODE");
        }
        }
        
        // Stays null only on paths that throw, so the final toString always has a buffer.
        StringBuffer buf = null;
        switch (mode) {
        case MODE_PATH: {
            switch (format) {
            case FORMAT_CHILD_AXIS:
            case FORMAT_ABBREVIATED: {
                buf = new StringBuffer();
                StackLight stack = new StackLight();
                Node node = destination;
                // Stops at the origin or a Document, whichever comes first; if the origin is not
                // an ancestor the result is the full path from the document, and if destination
                // equals origin nothing is pushed and the result is "".
                while (node != null && node != origin) {
                    switch (node.getNodeType()) {
                    case Node.DOCUMENT_NODE: {
                        //hit the root
                        node = null;
                        continue;
                    }
                    }
                    // A parentless node is pushed and ends the walk; for a non-attribute node
                    // getSiblingCount then throws IllegalArgumentException.
                    stack.push(node);
                    node = node.getParentNode();
                }
                // Popping reverses the upward walk, so steps are written outermost first.
                while (!stack.empty()) {
                    node = (Node)stack.pop();
                    buf.append("/");
                    // Example: the second item under a root list element, with the document as
                    // origin, gives "/list/item[2]" abbreviated or
                    // "/child::list/child::item[position()=2]" in child-axis form.
                    switch (format) {
                    case FORMAT_CHILD_AXIS: {
                        switch (node.getNodeType()) {
                        case Node.ATTRIBUTE_NODE: {
                            buf.append(AXIS_ATTRIBUTE);
                            buf.append(node.getNodeName());
                            break;
                        }
                        case Node.TEXT_NODE: {
                            buf.append(AXIS_CHILD);
                            buf.append(TEXT_TEST);
                            break;
                        }
                        case Node.COMMENT_NODE: {
                            buf.append(AXIS_CHILD);
                            buf.append(COMMENT_TEST);
                            break;
                        }
                        case Node.PROCESSING_INSTRUCTION_NODE: {
                            buf.append(AXIS_CHILD);
                            buf.append(PI_TEST);
                            break;
                        }
                        // Elements and other kinds are written by node name, which includes any
                        // prefix.
                        default: {
                            buf.append(AXIS_CHILD);
                            buf.append(node.getNodeName());
                        }
                        }
                        break;
                    }
                    case FORMAT_ABBREVIATED: {
                        switch (node.getNodeType()) {
                        case Node.ATTRIBUTE_NODE: {
                            buf.append(ABBREV_ATTRIBUTE);
                            buf.append(node.getNodeName());
                            break;
                        }
                        case Node.TEXT_NODE: {
                            buf.append(TEXT_TEST);
                            break;
                        }
                        case Node.COMMENT_NODE: {
                            buf.append(COMMENT_TEST);
                            break;
                        }
                        case Node.PROCESSING_INSTRUCTION_NODE: {
                            buf.append(PI_TEST);
                            break;
                        }
                        default: {
                            buf.append(node.getNodeName());
                        }
                        }
                        break;
                    }
                    default: {
                        throw new RuntimeException();
                    }
                    }
                    // A lone match gets no index, so a single element "name" is written "/name",
                    // not "/name[1]".
                    int siblingCount = getSiblingCount(node);
                    if (siblingCount > 1) {
                        int position = getPosition(node);
                        switch (format) {
                        case FORMAT_CHILD_AXIS: {
                            buf.append("[position()=");
                            buf.append(position);
                            buf.append("]");
                            break;
                        }
                        case FORMAT_ABBREVIATED: {
                            buf.append("[");
                            buf.append(position);
                            buf.append("]");
                            break;
                        }
                        default: {
                            throw new RuntimeException();
                        }
                        }
                    }
                }
                break;
            } 
            // Unknown format or mode values throw IllegalArgumentException naming the value.
            default: {
                throw new IllegalArgumentException("format="+format);
            } 
            } //switch (format)
            break;
        }
        default: {
            throw new IllegalArgumentException("mode="+mode);
        }
        } //switch (mode)
        return buf.toString();
    }
    
    /**
     * @return The node's 'sibling' position within its parent if 
     * it has more siblings of its name.
     * @exception IllegalArgumentException node is the root (no parent).
     */
    public static int getPosition(Node node) {
        // Returns the 1-based index among parent children of the same type and, apart from text,
        // comment and processing-instruction nodes, the same node name.
        if (node == null) {
            throw new IllegalArgumentException("node is null.");
        }
        Node parent = node.getParentNode();
        if (parent == null) {
            throw new IllegalArgumentException("node is the root.");
        }
        NodeList nodes = parent.getChildNodes();
        // Counting increments before the equality check, so the first match is 1; children a, b, a
        // give the last a position 2.
        int position = 0;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            short type = n.getNodeType();
            if (type == node.getNodeType()) {
                switch (type) {
                case Node.TEXT_NODE:
                case Node.COMMENT_NODE:
                case Node.PROCESSING_INSTRUCTION_NODE: {
                    ++position;
                    break;
                }
                default: {
                    String name = n.getNodeName();
                    if (name.equals(node.getNodeName())) {
                        ++position;
                    }
                }
                }
                // Only children that matched are compared, and the node itself always matches its
                // own type and name.
                if (n.equals(node)) {
                    return position;
                }
            }
        }
        // Reached only when the node is not in its parent's child list.
        throw new RuntimeException();
    }

    /**
     * @return The number of siblings of a node (includeing the node).
     * @exception IllegalArgumentException node is the root (no parent).
     */
    public static int getSiblingCount(Node node) {
        // Uses the same matching rules as getPosition, so the two agree on which siblings share a
        // step.
        if (node == null) {
            throw new IllegalArgumentException("node is null.");
        }
        short type = node.getNodeType();
        // Attributes count as 1 without looking at a parent, so they never get an index.
        if (type == Node.ATTRIBUTE_NODE) {
            return 1;
        }
        Node parent = node.getParentNode();
        if (parent == null) {
            throw new IllegalArgumentException("node is the root.");
        }
        NodeList nodes = parent.getChildNodes();
        int count = 0;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            short nodeType = n.getNodeType();
            // Example: a parent holding text, element a, text gives 2 for either text node and 1
            // for a.
            if (nodeType == type) {
                switch (nodeType) {
                case Node.TEXT_NODE:
                case Node.COMMENT_NODE:
                case Node.PROCESSING_INSTRUCTION_NODE: {
                    ++count;
                    break;
                }
                default: {
                    String name = n.getNodeName();
                    if (name.equals(node.getNodeName())) {
                        ++count;
                    }
                }
                }
            }
        }
        // Includes the node itself, so any node found in its parent's list gets at least 1.
        return count;
    }
}
