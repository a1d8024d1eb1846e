/*
 * Walks all descendants of the context node in document order, depth first, keeping pending nodes
 * on a stack instead of recursing.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.AxisIterator;

import java.util.LinkedList;

/**
 * An implementation of the descendant axis specific to XiNode, using a stack of nodes (depth first)
 */
class EngineForDescendantAxis extends AxisIterator {
    
    /**
     * Pending nodes, front first; created by prime, so prime must run before next, and next
     * ignores its argument and reads only this stack.
     */
    private LinkedList stack; //<XiNode>

    public EngineForDescendantAxis(XiNode contextNode) {
        super(contextNode);
    }

    // Prime the pump...
    public XiNode prime(XiNode contextNode) {
        stack = new LinkedList();
        XiNode lastChild = contextNode.getLastChild();
        // Children are pushed last to first with addFirst, so the first child ends up at the
        // front.
        while (lastChild != null) {
            stack.addFirst(lastChild);
            lastChild = lastChild.getPreviousSibling();
        }
        return next(null);
    }
    public XiNode next(XiNode current) {
        if (stack.size() > 0) {
            XiNode kid = (XiNode) stack.removeFirst();
            XiNode lastKid = kid.getLastChild();
            while (lastKid != null) {
                // Pushing the popped node's children ahead of its siblings gives pre-order, e.g.
                // children X(X1) and Y come out as X, X1, Y.
                stack.addFirst(lastKid);
                lastKid = lastKid.getPreviousSibling();
            }
            return kid;
        } else {
            return null;
        }
    }
}
