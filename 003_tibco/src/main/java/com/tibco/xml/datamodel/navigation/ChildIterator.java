/*
 * Lists a node's children in order by taking the first child and then each next sibling until
 * getNextSibling returns null. The STEP instance has no node and is the step passed to
 * FilteredNodeIterator; the public constructor starts at a given node.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator;
import com.tibco.xml.datamodel.navigation.axis.AxisStep;

/**
 * Iterator of child nodes
 *
 */
class ChildIterator extends AbstractNodeIterator {

    /**
     * Axis step for child
     */
    public static final AxisStep STEP = new ChildIterator();

    private ChildIterator() {
        super(null);
    }

    /**
     * Constructor
     * @param currentNode
     */
    public ChildIterator(XiNode currentNode) {
        super(currentNode);
    }

    /**
     * @see com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator#first(com.tibco.xml.datamodel.XiNode)
     */
    @Override
    public XiNode first(XiNode currentNode) {
        // A node without children gives null here, so its child axis is empty.
        return currentNode.getFirstChild();
    }

    /**
     * @see com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator#next2(com.tibco.xml.datamodel.XiNode)
     */
    @Override
    public XiNode next2(XiNode currentNode) {
        return currentNode.getNextSibling();
    }
}
