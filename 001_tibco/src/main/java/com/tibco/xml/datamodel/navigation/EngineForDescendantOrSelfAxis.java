package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.AxisIterator;

import java.util.LinkedList;

/**
 * An implementation of the descendant-or-self axis specific to XiNode, using a stack of nodes (depth first)
 */
class EngineForDescendantOrSelfAxis extends AxisIterator {

private LinkedList stack; //<XiNode>

public EngineForDescendantOrSelfAxis(XiNode contextNode) {
    super(contextNode);
}

// Prime the pump...
public XiNode prime(XiNode contextNode) {
    stack = new LinkedList();
    // The context node is seeded first, so it is returned before any descendant.
    stack.addFirst(contextNode);
    return next(null);
}

/**
 * Pops a node and pushes its children in reverse. For a(b(c), d) this gives a, b, c, d.
 */
public XiNode next(XiNode current) {
    if (stack.size() > 0) {
        XiNode kid = (XiNode) stack.removeFirst();
        XiNode lastKid = kid.getLastChild();
        while (lastKid != null) {
            stack.addFirst(lastKid);
            lastKid = lastKid.getPreviousSibling();
        }
        return kid;
    } else {
        return null;
    }
}
}
