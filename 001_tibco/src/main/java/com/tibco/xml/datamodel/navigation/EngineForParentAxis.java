/*
 * Yields at most one node, the context node's parent: prime returns getParentNode and next always
 * returns null, so a parentless node yields nothing.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.Axis;
import com.tibco.xml.datamodel.navigation.axis.AxisIterator;

class EngineForParentAxis extends AxisIterator {
    public static final Axis STRATEGY = new EngineForParentAxis();
    
    public XiNode prime(final XiNode contextNode) {
        return contextNode.getParentNode();
    }
    public XiNode next(final XiNode currentNode) {
        // A node has only one parent, so the axis ends right after it.
        return null;
    }
    private EngineForParentAxis() {
        super(null);
    }

    public EngineForParentAxis(XiNode contextNode) {
        super(contextNode);
    }
}
