package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator;

/**
 * Iterator of the preceding axis.
 * AxisStep implementation for traversing one step in the preceding axis.
 *
 */
class PrecedingIterator extends AbstractNodeIterator {

    /**
     * The nearest ancestor of the start node not yet passed; those ancestors are skipped, not
     * returned.
     */
    private XiNode ancestor;

    public PrecedingIterator(XiNode currentNode) {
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
        ancestor = currentNode.getParentNode();
        // Example: R(A(A1,A2),B) from B yields A2, A1, A, then ends.
        return next2(currentNode);
    }

    /**
     * @see com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator#next2(com.tibco.xml.datamodel.XiNode)
     */
    @Override
    public XiNode next2(XiNode currentNode) {
        // The deepest last descendant of the previous sibling comes first in reverse document
        // order.
        XiNode node = currentNode.getPreviousSibling();
        if (node != null) {
            // Descend to deepest last child
            while (true) {
                XiNode child = node.getLastChild();
                if (child == null) {
                    return node;
                }
                node = child;
            }
        }
        // With no earlier sibling, the parent comes next, unless it is an ancestor of the start
        // node.
        node = currentNode.getParentNode();
        if (node != null) {
            // Ancestors of the start node are skipped
            if (!node.equals(ancestor)) {
                return node;
            }
            // Skip this ancestor, track the next one up, and continue from it.
            ancestor = ancestor.getParentNode();
            return next2(node);
        }
        return null;
    }
}
