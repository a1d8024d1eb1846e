/*
 * Gives the parent of a node as a walk of at most one step: first returns getParentNode and next2
 * returns null. The STEP instance has no node and is the step passed to FilteredNodeIterator; the
 * public constructor starts at a given node.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator;
import com.tibco.xml.datamodel.navigation.axis.AxisStep;

/**
 * Iterator of parent nodes
 *
 */
class ParentIterator extends AbstractNodeIterator {

    /**
     * Axis step for parents
     */
    public static final AxisStep STEP = new ParentIterator();

    private ParentIterator() {
        super(null);
    }

    /**
     * Constructor
     * @param currentNode
     */
    public ParentIterator(XiNode currentNode) {
        super(currentNode);
    }

    /**
     * @see com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator#first(com.tibco.xml.datamodel.XiNode)
     */
    @Override
    public XiNode first(XiNode currentNode) {
        return currentNode.getParentNode();
    }

    /**
     * @see com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator#next2(com.tibco.xml.datamodel.XiNode)
     */
    @Override
    public XiNode next2(XiNode currentNode) {
        // Stopping here keeps the axis to at most one node; a node without a parent yields none.
        return null;
    }
}
