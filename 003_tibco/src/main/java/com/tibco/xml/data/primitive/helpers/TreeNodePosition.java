package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNodePositional;
import com.tibco.xml.xpath.pattern.filter.NameNodeKindXmlNodeTest;
import com.tibco.xml.xpath.pattern.filter.NodeKindXmlNodeTest;

import java.util.Iterator;

/**
 * Computes the same positions as NodePosition, but reads parents and children straight from
 * XmlTreeNode.
 */
class TreeNodePosition {
    
    /**
     * Returns the number of children of <code>node</code>'s parent that match
     * <code>matchingNodeType</code>.
     * @param matchingNodeType
     * @param node
     * @return the number of children of <code>node</code>'s parent that match
     * <code>matchingNodeType</code>.
     * @throws IllegalArgumentException if <tt>node</tt> is null or the root.
     */
    public static int countMatchingSiblings(XmlNodeTest matchingNodeType, XmlTreeNode node) {
        if (node == null) {
            throw new IllegalArgumentException("node is null.");
        }
        if (node.getNodeKind() == XmlNodeKind.DOCUMENT) {
            throw new IllegalArgumentException("node is the root.");
        }
        XmlTreeNode parentNode = XmlTreeNodeSupport.getParentTreeNode(node);
        int count = 0;
        for (Iterator i = parentNode.getChildren(); i.hasNext();) {
            if (matchingNodeType.matches((XmlTreeNode)i.next())) {
                count++;
            }
        }
        return count;
    }
    
    /**
     * @param node
     * @return the 1-based position of <code>node</code> among the children of
     * its parent that match <code>matchingNodeType</code>.
     * @throws IllegalArgumentException if <tt>node</tt> is null, the root, or
     * does not match <code>matchingNodeType</code>.
     */
    public static int getMatchPosition(XmlNodeTest matchingNodeType, XmlTreeNode node) {
        if (node == null) {
            throw new IllegalArgumentException("node is null.");
        }
        if (node.getNodeKind() == XmlNodeKind.DOCUMENT) {
            throw new IllegalArgumentException("node is the root.");
        }
        if (!matchingNodeType.matches(node)) {
            throw new IllegalArgumentException();
        }
        XmlTreeNode parentNode = XmlTreeNodeSupport.getParentTreeNode(node);
        int count = 0;
        for (Iterator i = parentNode.getChildren(); i.hasNext();) {
            XmlTreeNode n = (XmlTreeNode)i.next();
            if (matchingNodeType.matches(n)) {
                count++;
                // Nodes are identified by equals. If node is not found under its parent, the count
                // of all matching children is returned.
                if (n.equals(node)) {
                    return count;
                }
            }
        }
        return count;
    }
    
    /**
     * @param n
     * @return the 1-based position of <code>n</code> among the siblings of the
     *         same kind and name.
     * @throws IllegalArgumentException if <tt>n</tt> is null or the root.
     */
    public static int getPosition(XmlTreeNode n) {
        if (n == null) {
            throw new IllegalArgumentException("node is null.");
        }
        // A node that reports its own position is answered directly, before the root check and
        // without a sibling scan.
        if (n instanceof XmlTreeNodePositional) {
            return ((XmlTreeNodePositional)n).getPosition();
        }
        XmlNodeKind nodeKind = n.getNodeKind();
        if (nodeKind == XmlNodeKind.DOCUMENT) {
            throw new IllegalArgumentException("node is the root.");
        }
        // Named kinds match on kind and name, e.g. the last b among children a, b, b, c, b gives
        // 3. Unlike NodePosition.getPosition, this never returns -1, so a unique node gives 1.
        if (nodeKind == XmlNodeKind.ELEMENT) {
            return getMatchPosition(new NameNodeKindXmlNodeTest(n.getName(),nodeKind), n);
        } else if (nodeKind == XmlNodeKind.ATTRIBUTE) {
            return getMatchPosition(new NameNodeKindXmlNodeTest(n.getName(),nodeKind),n);
        } else if (nodeKind == XmlNodeKind.NAMESPACE) {
            return getMatchPosition(new NameNodeKindXmlNodeTest(n.getName(),nodeKind),n);
        } else if (nodeKind == XmlNodeKind.PROCESSING_INSTRUCTION) {
            return getMatchPosition(new NameNodeKindXmlNodeTest(n.getName(), nodeKind), n);
        } else {
            return getMatchPosition(NodeKindXmlNodeTest.lookup(nodeKind),n);
        }
    }
    
    /**
     * @param node
     * @return number of nodes at this level which match this nodes type.
     */
    public static int countSimilarSiblings(XmlTreeNode node) {
        if (node == null) {
            throw new IllegalArgumentException("node is null.");
        }
        XmlNodeKind nodeKind = node.getNodeKind();
        // attributes are always treated as unique
        if (nodeKind == XmlNodeKind.ATTRIBUTE) {
            return 1; 
        }
        if (nodeKind == XmlNodeKind.DOCUMENT) {
            throw new IllegalArgumentException("node is the root.");
        }
        XmlTreeNode parent = XmlTreeNodeSupport.getParentTreeNode(node);
        int count = 0;
        for (Iterator i = parent.getChildren(); i.hasNext();) {
            XmlTreeNode child = (XmlTreeNode)i.next();
            XmlNodeKind kind = child.getNodeKind();
            if (kind != nodeKind) {
                continue;
            }
            if (kind.hasName()) {
                if (child.getName().equals(node.getName())) {
                    count++;
                }
            } else {
                count++;
            }
        }
        return count;
    }
    
}
