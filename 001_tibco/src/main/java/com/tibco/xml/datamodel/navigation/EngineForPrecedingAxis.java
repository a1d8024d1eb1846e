/*
 * Walks the preceding axis in reverse document order while skipping the context node's ancestors,
 * which climbing parents would otherwise reach; boundary holds the nearest ancestor not yet
 * skipped.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.AxisIterator;

class EngineForPrecedingAxis extends AxisIterator {

    private XiNode boundary;

    public EngineForPrecedingAxis(XiNode contextNode) {
        super(contextNode);
    }

    // Prime the pump...
    public XiNode prime(XiNode contextNode) {
        boundary = contextNode.getParentNode();
        return next(contextNode);
    }

    public XiNode next(XiNode current) {
        XiNode predecessor = current.getPreviousSibling();
        if (predecessor != null) {
            // Before a previous sibling come its descendants, so its deepest last child is
            // returned first.
            XiNode lastChild = predecessor;
            XiNode lcLastChild = predecessor.getLastChild();
            while (lcLastChild != null) {
                lastChild = lcLastChild;
                lcLastChild = lastChild.getLastChild();
            }
            return lastChild;
        } else {
            XiNode theParent = current.getParentNode();
            if (theParent != null) {
                // E.g. R(A(A1), B(C)) from C: B is the boundary and is skipped, then A1 and A are
                // returned; reaching R moves the boundary past the root and the walk ends with
                // null.
                if (!theParent.equals(boundary)) {
                    return theParent;
                } else {
                    // theParent is at the boundary, so move the boundary back up one...
                    boundary = boundary.getParentNode();
                    return next(theParent);
                }
            }
            return null;
        }
    }
}
