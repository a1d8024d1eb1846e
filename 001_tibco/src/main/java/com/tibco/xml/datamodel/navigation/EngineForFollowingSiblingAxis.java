/*
 * Yields the siblings after the context node, nearest first, by following getNextSibling from the
 * context and then from each returned node; a last child yields nothing.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.Axis;
import com.tibco.xml.datamodel.navigation.axis.AxisIterator;

class EngineForFollowingSiblingAxis extends AxisIterator {
    /**
     * Shared instance with a null context node.
     */
    public static final Axis STRATEGY = new EngineForFollowingSiblingAxis();
    public EngineForFollowingSiblingAxis(XiNode contextNode) {
        super(contextNode);
    }

    // Prime the pump...
    public XiNode prime(XiNode contextNode) {
        return contextNode.getNextSibling();
    }

    public XiNode next(XiNode current) {
        return current.getNextSibling();
    }

    private EngineForFollowingSiblingAxis() {
        super(null);
    }

}
