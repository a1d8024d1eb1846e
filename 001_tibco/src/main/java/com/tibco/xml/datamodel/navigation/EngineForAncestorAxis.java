/*
 * Yields the context node's ancestors, nearest first: prime takes the parent and next climbs one
 * parent more, until a parentless node returns null.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.Axis;
import com.tibco.xml.datamodel.navigation.axis.AxisIterator;

class EngineForAncestorAxis extends AxisIterator {
    /**
     * Shared instance made with a null context node.
     */
    public static final Axis STRATEGY = new EngineForAncestorAxis();
    
    public XiNode prime(final XiNode contextNode) {
        return contextNode.getParentNode();
    }
    public XiNode next(final XiNode currentNode) {
        return currentNode.getParentNode();
    }
    private EngineForAncestorAxis() {
        super(null);
    }

    public EngineForAncestorAxis(XiNode contextNode) {
        super(contextNode);
    }
}
