/*
 * Lists a node's namespace nodes by taking the first namespace and then following getNextSibling
 * from one to the next until it returns null. The STEP instance has no node and is the step passed
 * to FilteredNodeIterator; the public constructor starts at a given node.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator;
import com.tibco.xml.datamodel.navigation.axis.AxisStep;

/**
 * Iterator of namespace nodes
 *
 */
class NamespaceIterator extends AbstractNodeIterator {

    /**
     * Axis step for namespaces
     */
    public static final AxisStep STEP = new NamespaceIterator();

    private NamespaceIterator() {
        super(null);
    }

    /**
     * Constructor
     * @param currentNode
     */
    public NamespaceIterator(XiNode currentNode) {
        super(currentNode);
    }

    /**
     * @see com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator#first(com.tibco.xml.datamodel.XiNode)
     */
    @Override
    public XiNode first(XiNode currentNode) {
        // Null for a node without namespaces leaves the axis empty.
        return currentNode.getFirstNamespace();
    }

    /**
     * @see com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator#next2(com.tibco.xml.datamodel.XiNode)
     */
    @Override
    public XiNode next2(XiNode currentNode) {
        return currentNode.getNextSibling();
    }
}
