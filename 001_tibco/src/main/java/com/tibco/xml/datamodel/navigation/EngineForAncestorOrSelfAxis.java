/*
 * Yields the context node itself, then each ancestor up to the root: prime returns the context
 * unchanged and next climbs through getParentNode until it returns null.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.Axis;
import com.tibco.xml.datamodel.navigation.axis.AxisIterator;

class EngineForAncestorOrSelfAxis extends AxisIterator {
    /**
     * Shared instance with a null context node.
     */
    public static final Axis STRATEGY = new EngineForAncestorOrSelfAxis();
    
    public XiNode prime(final XiNode contextNode) {
        return contextNode;
    }
    public XiNode next(final XiNode currentNode) {
        return currentNode.getParentNode();
    }
    private EngineForAncestorOrSelfAxis() {
        super(null);
    }

    public EngineForAncestorOrSelfAxis(XiNode contextNode) {
        super(contextNode);
    }
}
