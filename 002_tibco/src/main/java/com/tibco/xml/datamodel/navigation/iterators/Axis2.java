/*
 * Walks an axis without iterator state: call start once, then feed each result back to nextNode
 * until it returns null.
 */
package com.tibco.xml.datamodel.navigation.iterators;

import com.tibco.xml.datamodel.XiNode;

/**
 * A stateless step along an axis: start(n) gives the first node from n, nextNode(x) the node after
 * x; either returns null when the axis runs out.
 */
public interface Axis2 {
    XiNode start(XiNode n);

    XiNode nextNode(XiNode current);
}
