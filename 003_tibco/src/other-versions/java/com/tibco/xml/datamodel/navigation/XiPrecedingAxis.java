/*
 * Gives the preceding axis as one shared instance whose methods create preceding walks from a
 * node. With a test that is present and not a no-op, a FilteredNodeIterator wraps a new
 * PrecedingIterator; otherwise the plain iterator is returned.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.FilteredNodeIterator;

import java.util.Iterator;

/**
 * The preceding axis
 *
 */
public class XiPrecedingAxis implements XiAxis {

    private static final XiAxis INSTANCE = new XiPrecedingAxis();

    /**
     * Returns the instance of this axis
     */
    public static XiAxis getInstance() {
        return INSTANCE;
    }

    private XiPrecedingAxis() {
    }

    // ---------------------------------------------------------------------
    // Implementation of XiAxis
    // ---------------------------------------------------------------------

    @Override
    public Iterator iterator(XiNode node) {
        return new PrecedingIterator(node);
    }

    @Override
    public Iterator iterator(XiNode node, XmlNodeTest test) {
        if (test != null && !test.isNoOp()) {
            // A new PrecedingIterator is needed, since it tracks in its own field the ancestor
            // still to be skipped.
            return new FilteredNodeIterator(node, new PrecedingIterator(node), test);
        }
        return new PrecedingIterator(node);
    }
}
