/*
 * Yields a node's children in order: prime takes the first child and next steps to each next
 * sibling, so a node with no children yields nothing.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.Axis;
import com.tibco.xml.datamodel.navigation.axis.AxisIterator;

class EngineForChildAxis extends AxisIterator {
    /**
     * Shared instance with a null context node.
     */
    public static final Axis STRATEGY = new EngineForChildAxis();

    public EngineForChildAxis(XiNode contextNode) {
        super(contextNode);
    }

    public XiNode prime(XiNode contextNode) {
        return contextNode.getFirstChild();
    }
    public XiNode next(XiNode current) {
        return current.getNextSibling();
    }

    private EngineForChildAxis(){
        super(null);
    }

}
