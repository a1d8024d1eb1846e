/*
 * Lists a node's attributes by taking its first attribute and then following getNextSibling from
 * one attribute to the next until it returns null. The STEP instance has no node and is the step
 * passed to FilteredNodeIterator; the public constructor starts at a given node.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator;
import com.tibco.xml.datamodel.navigation.axis.AxisStep;

/**
 * Iterator of attributes
 *
 */
class AttributeIterator extends AbstractNodeIterator {

    /**
     * Axis step for attributes
     */
    public static final AxisStep STEP = new AttributeIterator();

    private AttributeIterator() {
        super(null);
    }

    /**
     * Constructor
     * @param currentNode
     */
    public AttributeIterator(XiNode currentNode) {
        super(currentNode);
    }

    /**
     * @see com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator#first(com.tibco.xml.datamodel.XiNode)
     */
    @Override
    public XiNode first(XiNode currentNode) {
        // Null here, for a node with no attributes, makes the axis empty.
        return currentNode.getFirstAttribute();
    }

    /**
     * @see com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator#next2(com.tibco.xml.datamodel.XiNode)
     */
    @Override
    public XiNode next2(XiNode currentNode) {
        return currentNode.getNextSibling();
    }
}
