/*
 * Walks the ancestor axis by moving from each node to its parent, nearest ancestor first, until
 * getParentNode returns null. The STEP instance has no node and is the step handed to
 * FilteredNodeIterator; the public constructor starts a walk at a given node.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator;
import com.tibco.xml.datamodel.navigation.axis.AxisStep;

/**
 * Iterator of ancestors
 *
 */
class AncestorIterator extends AbstractNodeIterator {

    /**
     * Axis step for ancestors
     */
    public static final AxisStep STEP = new AncestorIterator();

    private AncestorIterator() {
        super(null);
    }

    /**
     * Constructor
     * @param currentNode
     */
    public AncestorIterator(XiNode currentNode) {
        super(currentNode);
    }

    /**
     * @see com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator#first(com.tibco.xml.datamodel.XiNode)
     */
    @Override
    public XiNode first(XiNode currentNode) {
        // The walk starts above the given node, so a node without a parent gives null at once and
        // the axis is empty.
        return currentNode.getParentNode();
    }

    /**
     * @see com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator#next2(com.tibco.xml.datamodel.XiNode)
     */
    @Override
    public XiNode next2(XiNode currentNode) {
        return currentNode.getParentNode();
    }
}
