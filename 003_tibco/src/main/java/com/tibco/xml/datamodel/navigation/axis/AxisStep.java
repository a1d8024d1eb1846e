package com.tibco.xml.datamodel.navigation.axis;

import com.tibco.xml.datamodel.XiNode;

/**
 * Abstraction of a single step along an axis.
 */
public interface AxisStep {
    /**
     * Returns the first node along the axis from start, or null if there is none.
     */
    XiNode first(XiNode start);
    /**
     * Returns the node following current along the axis, or null if there is none.
     */
    XiNode next2(XiNode current);
}
