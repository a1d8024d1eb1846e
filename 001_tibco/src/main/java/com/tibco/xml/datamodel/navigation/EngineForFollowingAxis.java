/*
 * Yields nodes after the context node in document order, skipping its descendants: prime climbs to
 * the first next sibling of the context or of an ancestor, and next enters a first child before
 * climbing the same way.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.Axis;
import com.tibco.xml.datamodel.navigation.axis.AxisIterator;

class EngineForFollowingAxis extends AxisIterator {
    public static final Axis STRATEGY = new EngineForFollowingAxis();
    public EngineForFollowingAxis(XiNode contextNode) {
        super(contextNode);
    }

    // Prime the pump...
    public XiNode prime(XiNode contextNode) {
        XiNode resultNode = contextNode.getNextSibling();
        if (resultNode != null) {
            return resultNode;
        }
        // E.g. in A(B(C), D) from C: C has no next sibling, so the climb reaches B, whose sibling
        // D is returned; reaching a root gives null.
        XiNode parent = contextNode.getParentNode();
        if (parent != null) {
            return prime(parent);
        } else {
            return null;
        }
    }

    public XiNode next(XiNode current) {
        XiNode theChild = current.getFirstChild();
        if (theChild != null) {
            return theChild;
        }
        return prime(current);
    }
    private EngineForFollowingAxis() {
        super(null);
    }
}
