/*
 * Walks the ancestor-or-self axis: the given node first, then each parent in turn until
 * getParentNode returns null. The STEP instance has no node and is the step passed to
 * FilteredNodeIterator; the public constructor starts a walk at a given node.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator;
import com.tibco.xml.datamodel.navigation.axis.AxisStep;

/**
 * Iterator of the node and its ancestors
 *
 */
class AncestorOrSelfIterator extends AbstractNodeIterator {

    /**
     * Axis step for ancestor_or_self
     */
    public static final AxisStep STEP = new AncestorOrSelfIterator();

    private AncestorOrSelfIterator() {
        super(null);
    }

    /**
     * Constructor
     * @param currentNode
     */
    public AncestorOrSelfIterator(XiNode currentNode) {
        super(currentNode);
    }

    /**
     * @see com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator#first(com.tibco.xml.datamodel.XiNode)
     */
    @Override
    public XiNode first(XiNode currentNode) {
        // Unlike the ancestor walk, the start node itself is returned, so even a node with no
        // parent yields one result.
        return currentNode;
    }

    /**
     * @see com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator#next2(com.tibco.xml.datamodel.XiNode)
     */
    @Override
    public XiNode next2(XiNode currentNode) {
        return currentNode.getParentNode();
    }
}
