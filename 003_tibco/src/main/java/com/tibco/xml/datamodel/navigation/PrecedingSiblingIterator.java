/*
 * Lists the siblings before a node, nearest first and so in reverse document order. It calls
 * getPreviousSibling on the given node and then on each node returned, until that returns null.
 * The STEP instance has no node and is the step passed to FilteredNodeIterator.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator;
import com.tibco.xml.datamodel.navigation.axis.AxisStep;

/**
 * Iterator of preceding sibling nodes
 *
 */
class PrecedingSiblingIterator extends AbstractNodeIterator {

    /**
     * Axis step for preceding_sibling
     */
    public static final AxisStep STEP = new PrecedingSiblingIterator();

    private PrecedingSiblingIterator() {
        super(null);
    }

    /**
     * Constructor
     * @param currentNode
     */
    public PrecedingSiblingIterator(XiNode currentNode) {
        super(currentNode);
    }

    /**
     * @see com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator#first(com.tibco.xml.datamodel.XiNode)
     */
    @Override
    public XiNode first(XiNode currentNode) {
        // The start node is skipped; a first child yields null at once.
        return currentNode.getPreviousSibling();
    }

    /**
     * @see com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator#next2(com.tibco.xml.datamodel.XiNode)
     */
    @Override
    public XiNode next2(XiNode currentNode) {
        return currentNode.getPreviousSibling();
    }
}
