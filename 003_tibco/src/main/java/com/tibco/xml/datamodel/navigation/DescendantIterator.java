/*
 * Walks all descendants of a node depth first in document order, using a pending list that first
 * and next2 share. Each step takes the head of the list and pushes that node's children in front
 * of the rest, so a whole subtree comes out before its next sibling. One instance serves one walk.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator;

import java.util.LinkedList;

/**
 * Iterator of descendant nodes
 *
 */
class DescendantIterator extends AbstractNodeIterator {

    /**
     * Null until first runs, so first must be called before next2.
     */
    private LinkedList pending;

    /**
     * Constructor
     * @param currentNode
     */
    public DescendantIterator(XiNode currentNode) {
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

        // Walking back from the last child with addFirst leaves the children in order: for A, B, C
        // the list becomes [C], then [B, C], then [A, B, C].
        for (XiNode node = currentNode.getLastChild(); node != null; node = node
                .getPreviousSibling()) {
            pending.addFirst(node);
        }

        // next2 ignores its argument and reads only the pending list.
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
