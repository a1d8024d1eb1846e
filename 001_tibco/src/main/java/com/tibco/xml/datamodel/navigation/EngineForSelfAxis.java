/*
 * Yields exactly the context node: prime returns it unchanged and next always returns null, ending
 * the axis after one node.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.Axis;
import com.tibco.xml.datamodel.navigation.axis.AxisIterator;

class EngineForSelfAxis extends AxisIterator {
    /**
     * Shared instance built with a null context node.
     */
    public static final Axis STRATEGY = new EngineForSelfAxis();
    
    public XiNode prime(XiNode contextNode) {
        return contextNode;
    }

    public XiNode next(XiNode current) {
        return null;
    }

    private EngineForSelfAxis() {
        super(null);
    }

    public EngineForSelfAxis(XiNode contextNode) {
        super(contextNode);
    }
}
