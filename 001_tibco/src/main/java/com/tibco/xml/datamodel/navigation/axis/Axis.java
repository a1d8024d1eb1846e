package com.tibco.xml.datamodel.navigation.axis;

import com.tibco.xml.datamodel.XiNode;

/**
 * An Axis: a stateless way of stepping from node to node.
 */
public interface Axis {
    /**
     * Returns the first node of this axis, starting from the given node.
     * Traversal starts with prime() and continues with next().
     * @param n The node to start from.
     * @return The first node or null if none.
     */
    public XiNode prime(XiNode n);
    
    /**
     * Assumes prime(n) has been called first, then
     * subsequent calls to next(x) where x was the return value
     * of the last call to next(), and prime(n) was the first.
     * Axis methods should not maintain state between calls,
     * so that implementations of these methods can be reused by 
     * different traversers.
     * @param n The last node returned by this Axis's next() or prime() implementation.
     * @return The next node or null if none.
     */
    public XiNode next(XiNode n);
}
