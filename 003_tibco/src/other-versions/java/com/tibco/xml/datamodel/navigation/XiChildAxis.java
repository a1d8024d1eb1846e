/*
 * Gives the child axis as one shared instance whose methods create child walks from a node. A test
 * that is present and not a no-op wraps the shared ChildIterator step in a FilteredNodeIterator; a
 * null or no-op test gives a plain ChildIterator.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.FilteredNodeIterator;

import java.util.Iterator;

/**
 * The child axis
 *
 */
public class XiChildAxis implements XiAxis {

    private static final XiAxis INSTANCE = new XiChildAxis();

    /**
     * Returns the instance of this axis
     */
    public static XiAxis getInstance() {
        return INSTANCE;
    }

    /**
     * Constructor
     */
    private XiChildAxis() {
    }

    // ---------------------------------------------------------------------
    // Implementation of XiAxis
    // ---------------------------------------------------------------------

    @Override
    public Iterator iterator(XiNode node) {
        return new ChildIterator(node);
    }

    @Override
    public Iterator iterator(XiNode node, XmlNodeTest test) {
        if (test != null && !test.isNoOp()) {
            // The shared ChildIterator.STEP serves as the step, while the start node goes to
            // FilteredNodeIterator separately.
            return new FilteredNodeIterator(node, ChildIterator.STEP, test);
        }
        return new ChildIterator(node);
    }
}
