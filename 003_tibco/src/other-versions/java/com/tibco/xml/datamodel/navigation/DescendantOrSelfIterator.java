/*
 * Walks a node and all its descendants depth first in document order, through a pending list that
 * first and next2 share. The list starts with the node itself. Each step takes the head and pushes
 * its children ahead of the rest, so every subtree ends before its next sibling.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator;

import java.util.LinkedList;

/**
 * Iterator of the node and its descendants
 *
 */
class DescendantOrSelfIterator extends AbstractNodeIterator {

    /**
     * Null until first runs, so first must come before next2.
     */
    private LinkedList pending;

    /**
     * Constructor
     * @param currentNode
     */
    public DescendantOrSelfIterator(XiNode currentNode) {
        super(currentNode);
    }


    // ---------------------------------------------------------------------
    // Implementation of AxisStep
    // ---------------------------------------------------------------------

    /**
     * @see com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator#first(com.tibco.xml.datamodel.XiNode)
     */
    @Override
    public XiNode first(XiNode currentNode) {
        pending = new LinkedList();

        // Seeding with the start node makes it the first result. For A with children A1 and A2,
        // the list holds [A], then [A1, A2] once A is returned.
        pending.addFirst(currentNode);

        // The argument to next2 is ignored; only the pending list drives the walk.
        return next2(null);
    }

    /**
     * @see com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator#next2(com.tibco.xml.datamodel.XiNode)
     */
    @Override
    public XiNode next2(XiNode currentNode) {
        if (pending.size() > 0) {
            XiNode nextNode = (XiNode) pending.removeFirst();

            // Queue the children in document order before the remaining nodes
            for (XiNode node = nextNode.getLastChild(); node != null; node = node
                    .getPreviousSibling()) {
                pending.addFirst(node);
            }

            return nextNode;
        }

        return null;
    }
}
