/*
 * Computes XPath-style position facts for a node among its parent's children. These are how many
 * siblings pass a node test, the node's 1-based index among the matching siblings, and how many
 * siblings share its kind and name. Each calculation walks the parent's getChildren() iterator, so
 * document nodes, which have no parent, are rejected. All methods are static.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNodePositional;
import com.tibco.xml.xpath.pattern.filter.NameNodeKindXmlNodeTest;
import com.tibco.xml.xpath.pattern.filter.NodeKindXmlNodeTest;

import java.util.Iterator;

class XmlTreeNodePositionCalculator {

    /**
     * Counts every child of the parent that passes the test, the node itself included if it
     * passes. Example: children a, b, a with a test for name a give 2.
     */
    public static int getSize(XmlNodeTest nodeTest, XmlTreeNode node) {
        if (null == node) {
            throw new IllegalArgumentException("node is null.");
        }
        if (node.getNodeKind() == XmlNodeKind.DOCUMENT) {
            throw new IllegalArgumentException("node is the root."); 
        }
        XmlTreeNode parent = XmlTreeNodeSupport.getParentTreeNode(node);
        int size = 0;
        for (Iterator children = parent.getChildren(); children.hasNext(); ) {
            XmlTreeNode child = (XmlTreeNode)children.next();
            if (nodeTest.matches(child)) {
                size++;
            }
        }
        return size;
    }

    /**
     * Position is 1-based and counted only over matching siblings. Example: children a, b, a and
     * the second a give 2. The node must itself pass the test. If no child equals it, the count of
     * all matching children is returned.
     */
    public static int getPosition(XmlNodeTest nodeTest, XmlTreeNode node) {
        if (null == node) {
            throw new IllegalArgumentException("node is null.");
        }
        if (node.getNodeKind() == XmlNodeKind.DOCUMENT) {
            throw new IllegalArgumentException("node is the root."); 
        }
        if (!nodeTest.matches(node)) {
            throw new IllegalArgumentException(); 
        }
        XmlTreeNode parent = XmlTreeNodeSupport.getParentTreeNode(node);
        int position = 0;
        for (Iterator children = parent.getChildren(); children.hasNext(); ) {
            XmlTreeNode child = (XmlTreeNode)children.next();
            if (nodeTest.matches(child)) {
                position++;
                // Identity is decided by equals, so the result depends on the node class's equals.
                if (child.equals(node)) {
                    return position;
                }
            }
        }
        return position;
    }

    /**
     * Positional nodes report their own position. Otherwise the test depends on kind: named kinds
     * (element, attribute, namespace, processing instruction) count only siblings of the same kind
     * and name, and other kinds count siblings of the same kind. Example: the third text child
     * among text children gives 3.
     */
    public static int getPosition(XmlTreeNode item) {
        if (null == item) {
            throw new IllegalArgumentException("node is null.");
        }
        if (item instanceof XmlTreeNodePositional) {
            return ((XmlTreeNodePositional)item).getPosition();
        }
        XmlNodeKind nodeType = item.getNodeKind();
        if (nodeType == XmlNodeKind.DOCUMENT) {
            throw new IllegalArgumentException("node is the root."); 
        } else
        if (nodeType == XmlNodeKind.ELEMENT) {
            return getPosition(new NameNodeKindXmlNodeTest(item.getName(),nodeType), item);
        } else
        if (nodeType == XmlNodeKind.ATTRIBUTE) {
            return getPosition(new NameNodeKindXmlNodeTest(item.getName(),nodeType), item);
        } else
        if (nodeType == XmlNodeKind.NAMESPACE) {
            return getPosition(new NameNodeKindXmlNodeTest(item.getName(),nodeType), item);
        } else
        if (nodeType == XmlNodeKind.PROCESSING_INSTRUCTION) {
            return getPosition(new NameNodeKindXmlNodeTest(item.getName(),nodeType), item);
        } else {	
        	return getPosition(NodeKindXmlNodeTest.lookup(nodeType),item);
        }
    }

    /**
     * Attributes always give 1 without looking at the parent. Other nodes count siblings of the
     * same kind, and also of the same name when the kind has names, the node itself included.
     * Example: children x, y, x give 2 for either x.
     */
    public static int getDegeneracy(XmlTreeNode node) {
        if (null == node) {
            throw new IllegalArgumentException("node is null.");
        }
        XmlNodeKind nodeKind = node.getNodeKind();
        if (nodeKind == XmlNodeKind.ATTRIBUTE) {
            return 1;
        }
        if (nodeKind == XmlNodeKind.DOCUMENT) {
            throw new IllegalArgumentException("node is the root."); 
        }
        XmlTreeNode parent = XmlTreeNodeSupport.getParentTreeNode(node);
        int degeneracy = 0;
        for (Iterator children = parent.getChildren(); children.hasNext(); ) {
            XmlNode child = (XmlTreeNode)children.next();
            XmlNodeKind childNodeKind = child.getNodeKind();
            if (childNodeKind == nodeKind) {
                if (childNodeKind.hasName()) {
                    if (child.getName().equals(node.getName())) {
                        degeneracy++;
                    }
                } else {
                    degeneracy++;
                }
            }
        }
        return degeneracy;
    }

}
