/*
 * Walks the following axis in document order: the nodes after the given node, leaving out its own
 * descendants. first finds the next sibling of the node, or of the nearest ancestor that has one.
 * next2 goes down to a first child when there is one and otherwise climbs the same way.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator;
import com.tibco.xml.datamodel.navigation.axis.AxisStep;

/**
 * Iterator of the following axis
 *
 */
class FollowingIterator extends AbstractNodeIterator {

    /**
     * Axis step for following
     */
    public static final AxisStep STEP = new FollowingIterator();

    private FollowingIterator() {
        super(null);
    }

    /**
     * Constructor
     * @param currentNode
     */
    public FollowingIterator(XiNode currentNode) {
        super(currentNode);
    }

    /**
     * @see com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator#first(com.tibco.xml.datamodel.XiNode)
     */
    @Override
    public XiNode first(XiNode currentNode) {
        XiNode nextSibling = currentNode.getNextSibling();
        if (nextSibling != null) {
            return nextSibling;
        }
        // Take R with children A (which holds A1) and B. first(A1) finds no sibling, climbs to A
        // and returns B; a node with no parent and no sibling returns null.
        XiNode parent = currentNode.getParentNode();
        if (parent != null) {
            return first(parent);
        }
        return null;
    }

    /**
     * @see com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator#next2(com.tibco.xml.datamodel.XiNode)
     */
    @Override
    public XiNode next2(XiNode currentNode) {
        // Descending before moving sideways keeps the order depth first, so a node's children come
        // before its later siblings.
        XiNode nextChild = currentNode.getFirstChild();
        if (nextChild != null) {
            return nextChild;
        }
        return first(currentNode);
    }
}
