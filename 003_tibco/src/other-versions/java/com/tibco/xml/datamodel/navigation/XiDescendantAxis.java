/*
 * Gives the descendant axis as one shared instance that creates depth-first descendant walks from
 * a node. With a test that is present and not a no-op, a FilteredNodeIterator wraps a new
 * DescendantIterator; otherwise the plain iterator is returned.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.FilteredNodeIterator;

import java.util.Iterator;

/**
 * The descendant axis
 *
 */
public class XiDescendantAxis implements XiAxis {

    private static final XiAxis INSTANCE = new XiDescendantAxis();

    /**
     * Returns the instance of this axis
     */
    public static XiAxis getInstance() {
        return INSTANCE;
    }

    /**
     * Constructor
     */
    private XiDescendantAxis() {
    }

    // ---------------------------------------------------------------------
    // Implementation of XiAxis
    // ---------------------------------------------------------------------

    @Override
    public Iterator iterator(XiNode node) {
        return new DescendantIterator(node);
    }

    @Override
    public Iterator iterator(XiNode node, XmlNodeTest test) {
        if (test != null && !test.isNoOp()) {
            // A fresh DescendantIterator is passed rather than a shared step, since its pending
            // list belongs to one walk.
            return new FilteredNodeIterator(node, new DescendantIterator(node), test);
        }
        return new DescendantIterator(node);
    }
}
