/*
 * Yields the siblings before the context node, nearest first, following getPreviousSibling from
 * the context and then from each returned node; a first child yields nothing.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.Axis;
import com.tibco.xml.datamodel.navigation.axis.AxisIterator;

class EngineForPrecedingSiblingAxis extends AxisIterator {
    /**
     * Shared instance with a null context node.
     */
    public static final Axis STRATEGY = new EngineForPrecedingSiblingAxis();
    public EngineForPrecedingSiblingAxis(XiNode contextNode) {
        super(contextNode);
    }

    public XiNode prime(XiNode contextNode) {
        return contextNode.getPreviousSibling();
    }

    public XiNode next(XiNode current) {
        return current.getPreviousSibling();
    }

    private EngineForPrecedingSiblingAxis() {
        super(null);
    }
}
