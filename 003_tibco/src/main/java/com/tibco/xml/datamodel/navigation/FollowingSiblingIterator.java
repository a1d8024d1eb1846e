/*
 * Lists the siblings after a node, nearest first, by calling getNextSibling on the given node and
 * then on each node returned, until it returns null. The STEP instance has no node and is the step
 * passed to FilteredNodeIterator; the public constructor starts at a given node.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator;
import com.tibco.xml.datamodel.navigation.axis.AxisStep;

/**
 * Iterator of following sibling nodes
 */
class FollowingSiblingIterator extends AbstractNodeIterator {

    /**
     * Axis step for following_sibling
     */
    public static final AxisStep STEP = new FollowingSiblingIterator();

    private FollowingSiblingIterator() {
        super(null);
    }

    /**
     * Constructor
     * @param currentNode
     */
    public FollowingSiblingIterator(XiNode currentNode) {
        super(currentNode);
    }

    /**
     * @see com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator#first(com.tibco.xml.datamodel.XiNode)
     */
    @Override
    public XiNode first(XiNode currentNode) {
        // The start node is not included; a last child gives null at once.
        return currentNode.getNextSibling();
    }

    /**
     * @see com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator#next2(com.tibco.xml.datamodel.XiNode)
     */
    @Override
    public XiNode next2(XiNode currentNode) {
        return currentNode.getNextSibling();
    }
}
