/*
 * Yields a node's namespace nodes: prime fetches the first one and next follows getNextSibling, so
 * they are walked as a sibling chain; a null first namespace yields nothing.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.Axis;
import com.tibco.xml.datamodel.navigation.axis.AxisIterator;

class EngineForNamespaceAxis extends AxisIterator {
    /**
     * Shared instance with a null context node.
     */
    public static final Axis STRATEGY = new EngineForNamespaceAxis();
    public EngineForNamespaceAxis(XiNode contextNode) {
        super(contextNode);
    }

    public XiNode prime(XiNode contextNode) {
        return contextNode.getFirstNamespace();
    }
    public XiNode next(XiNode current) {
        return current.getNextSibling();
    }

    private EngineForNamespaceAxis() {
        super(null);
    }

}
