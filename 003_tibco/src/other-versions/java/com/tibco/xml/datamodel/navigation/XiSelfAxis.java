/*
 * Gives the self axis as one shared instance. iterator builds a SelfAxis on the given node. With a
 * test that is present and not a no-op, a FilteredNodeIterator uses the shared SelfAxis.INSTANCE
 * as its step.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.FilteredNodeIterator;

import java.util.Iterator;

/**
 * The self axis
 *
 */
public class XiSelfAxis implements XiAxis {

    private static final XiAxis INSTANCE = new XiSelfAxis();

    /**
     * Returns an instance of the self axis
     * @return XiAxis
     */
    public static XiAxis getInstance() {
        return INSTANCE;
    }

    /**
     * Constructor
     */
    private XiSelfAxis() {
    }

    // ---------------------------------------------------------------------
    // Implementation of XiAxis
    // ---------------------------------------------------------------------

    @Override
    public Iterator iterator(XiNode node) {
        return new SelfAxis(node);
    }

    @Override
    public Iterator iterator(XiNode node, XmlNodeTest test) {
        if (test != null && !test.isNoOp()) {
            // Here the shared SelfAxis.INSTANCE is the step and the node is passed separately,
            // while the unfiltered forms build a new SelfAxis on the node.
            return new FilteredNodeIterator(node, SelfAxis.INSTANCE, test);
        }
        return new SelfAxis(node);
    }
}
