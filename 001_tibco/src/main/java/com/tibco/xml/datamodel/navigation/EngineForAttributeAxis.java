/*
 * Yields a node's attributes: prime fetches the first attribute and next follows getNextSibling,
 * so attributes are walked as a sibling chain; a node whose first attribute is null yields
 * nothing.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.Axis;
import com.tibco.xml.datamodel.navigation.axis.AxisIterator;

class EngineForAttributeAxis extends AxisIterator {
    /**
     * Shared instance with a null context node.
     */
    public static final Axis STRATEGY = new EngineForAttributeAxis();
    public EngineForAttributeAxis(XiNode contextNode) {
        super(contextNode);
    }

    public XiNode prime(XiNode contextNode) {
        return contextNode.getFirstAttribute();
    }
    public XiNode next(XiNode current) {
        return current.getNextSibling();
    }

    private EngineForAttributeAxis(){
        super(null);
    }
}
