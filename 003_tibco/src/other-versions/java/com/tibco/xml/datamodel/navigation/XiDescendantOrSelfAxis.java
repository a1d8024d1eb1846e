/*
 * Gives the descendant-or-self axis as one shared instance that creates walks over a node and its
 * descendants. With a test that is present and not a no-op, a FilteredNodeIterator wraps a new
 * DescendantOrSelfIterator; otherwise the plain iterator is returned.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.FilteredNodeIterator;

import java.util.Iterator;

/**
 * The descendant_or_self axis
 *
 */
public class XiDescendantOrSelfAxis implements XiAxis {

    private static final XiAxis INSTANCE = new XiDescendantOrSelfAxis();

    /**
     * Returns the instance of this axis
     * @return XiAxis
     */
    public static XiAxis getInstance() {
        return INSTANCE;
    }

    private XiDescendantOrSelfAxis() {
    }

    // ---------------------------------------------------------------------
    // Implementation of XiAxis
    // ---------------------------------------------------------------------

    @Override
    public Iterator iterator(XiNode node) {
        return new DescendantOrSelfIterator(node);
    }

    @Override
    public Iterator iterator(XiNode node, XmlNodeTest test) {
        if (test != null && !test.isNoOp()) {
            // A new DescendantOrSelfIterator is used as the step because first and next2 share its
            // pending list, which must belong to this walk alone.
            return new FilteredNodeIterator(node, new DescendantOrSelfIterator(node), test);
        }
        return new DescendantOrSelfIterator(node);
    }
}
