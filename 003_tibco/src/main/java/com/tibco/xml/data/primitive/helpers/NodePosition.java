/*
 * Computes a node's 1-based position among the children of its parent that share its kind and, for
 * named kinds, its name, working through an XmlNavigator. getPosition picks a match test by node
 * kind and passes it to positionIfMultiple, which runs two sibling scans: one finds the node's
 * position, the other counts its look-alike siblings. The position is returned only when that
 * count is above one; a node without a look-alike sibling gets -1. An optional groupContext test
 * limits which children the child-axis iterator yields and, when given, must match the node
 * itself.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNavigator;
import com.tibco.xml.data.primitive.XmlNavigatorNodeTest;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.helpers.NodeKindXmlNavigatorNodeTest;

import java.util.Iterator;

class NodePosition {
    
    /**
     * Returns the number of children of <code>node</code>'s parent that match
     * the specified <code>test</code>.
     * @param test
     * @param node
     * @param navigator
     * @return the number of children of <code>node</code>'s parent that match
     * the specified <code>test</code>.
     * @throws IllegalArgumentException if <tt>node</tt> is null or the root.
     */
    private static int countPrecedingSiblings(XmlNavigatorNodeTest test, Object node, XmlNavigator navigator) {
        if (node == null) {
            throw new IllegalArgumentException("node is null.");
        }
        if (navigator.getNodeKind(node) == XmlNodeKind.DOCUMENT) {
            throw new IllegalArgumentException("node is the root.");
        }
        // The document kind is rejected before this call because the root has no parent whose
        // children could be scanned.
        Object parentNode = navigator.getParentNode(node);
        int count = 0;
        Iterator i = navigator.getChildAxisIterator(parentNode, test);
        while (i.hasNext()) {
            if (test.matches(i.next(), navigator)) {
                count++;
            }
        }
        return count;
    }
    
    /**
     * Example: if a parent's children are a, b, a, a, the last a gets 3 because three a siblings
     * exist, and the b gets -1 because it is the only b.
     */
    public static int getPosition(Object node, XmlNavigator navigator, XmlNavigatorNodeTest groupContext) {
        if (node == null) {
            throw new IllegalArgumentException("node is null.");
        }
        XmlNodeKind nodeKind = navigator.getNodeKind(node);
        if (nodeKind == XmlNodeKind.DOCUMENT) {
            throw new IllegalArgumentException("node is the root.");
        }
        if (nodeKind == XmlNodeKind.ELEMENT) {
            ExpandedName name = navigator.getName(node);
            // An element needs a name here because the include test is built from it; a nameless
            // element fails with the node's class name as the message.
            if (name == null) {
                throw new RuntimeException(node.getClass().getName());
            }
            return positionIfMultiple(new NameNodeKindXmlNavigatorNodeTest(name,nodeKind),
                node, navigator, groupContext);
        } else if (nodeKind == XmlNodeKind.ATTRIBUTE) {
            return positionIfMultiple(new NameNodeKindXmlNavigatorNodeTest(navigator.getName(node),
                nodeKind), node, navigator, groupContext);
        } else if (nodeKind == XmlNodeKind.NAMESPACE) {
            return positionIfMultiple(new NameNodeKindXmlNavigatorNodeTest(navigator.getName(node),
                nodeKind), node, navigator, groupContext);
        } else if (nodeKind == XmlNodeKind.PROCESSING_INSTRUCTION) {
            return positionIfMultiple(new NameNodeKindXmlNavigatorNodeTest(navigator.getName(node),
                nodeKind), node, navigator, groupContext);
        } else {
            // Text, comment and other unnamed kinds are matched by kind alone, so text children
            // are numbered among each other whatever their content.
            return positionIfMultiple(NodeKindXmlNavigatorNodeTest.lookup(nodeKind), node, navigator, groupContext);
        }
    }

    /**
     * Both scans run every time, so the position is computed even when a unique node discards it.
     */
    private static int positionIfMultiple(XmlNavigatorNodeTest includeTest, Object node, XmlNavigator navigator, XmlNavigatorNodeTest groupContext) {
        int p = getPositionAmongSiblings(includeTest,node,navigator,groupContext);
        int c = countSimilarSiblings(includeTest,node,navigator,groupContext);
        return (c > 1) ? p : -1;
    }
    
    private static int getPositionAmongSiblings(XmlNavigatorNodeTest includeTest, Object node, XmlNavigator navigator, XmlNavigatorNodeTest groupContext) {
        if (node == null) {
            throw new IllegalArgumentException("node is null.");
        }
        XmlNodeKind nodeKind = navigator.getNodeKind(node);
        if (nodeKind == XmlNodeKind.DOCUMENT) {
            throw new IllegalArgumentException("node is the root.");
        }
        // A node outside the group could never be reached by the filtered iterator, so it is
        // rejected before the scan.
        if (groupContext != null && !groupContext.matches(node, navigator)) {
            throw new IllegalArgumentException();
        }
        Object parent = navigator.getParentNode(node);
        int count = 0;
        // Only children that pass both the group filter and includeTest advance the count; a null
        // includeTest counts every child the iterator yields.
        Iterator it = navigator.getChildAxisIterator(parent, groupContext);
        while (it.hasNext()) {
            Object current = it.next();
            if (current == null) {
                throw new RuntimeException(it.getClass().getName());
            }
            if (includeTest == null || includeTest.matches(current, navigator)) {
                count++;
                // The match uses equals, so the navigator's node objects must support equality for
                // the node to be found; if it is never found, the loop ends and the total match
                // count is returned.
                if (current.equals(node)) {
                    return count;
                }
            }
        }
        return count;
    }
    
    /**
     * Counts the children that pass includeTest and have the node's kind, plus its name for named
     * kinds, among the children groupContext lets through.
     */
    private static int countSimilarSiblings(XmlNavigatorNodeTest includeTest, Object node, XmlNavigator navigator, XmlNavigatorNodeTest groupContext) {
        if (node == null) {
            throw new IllegalArgumentException("node is null.");
        }
        XmlNodeKind nodeKind = navigator.getNodeKind(node);
        // attributes are always treated as unique
        if (nodeKind == XmlNodeKind.ATTRIBUTE) {
            // Because this count is fixed at 1, positionIfMultiple returns -1 for attributes.
            return 1; 
        }
        if (nodeKind == XmlNodeKind.DOCUMENT) {
            throw new IllegalArgumentException("node is the root.");
        }
        Object parent = navigator.getParentNode(node);
        int count = 0;
        Iterator it = navigator.getChildAxisIterator(parent, groupContext);
        while (it.hasNext()) {
            Object current = it.next();
            if (!includeTest.matches(current,navigator)) {
                continue;
            }
            XmlNodeKind kind = navigator.getNodeKind(current);
            if (kind != nodeKind) {
                continue;
            }
            if (kind.hasName()) {
                if (navigator.getName(current).equals(navigator.getName(node))) {
                    count++;
                }
            } else {
                count++;
            }
        }
        return count;
    }
    
}
