/*
 * Gives the ancestor axis as one shared instance whose methods create ancestor walks from a node.
 * With a test that is present and not a no-op, the shared AncestorIterator step is wrapped in a
 * FilteredNodeIterator; otherwise a plain AncestorIterator is returned.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.FilteredNodeIterator;

import java.util.Iterator;

/**
 * The ancestor axis
 *
 */
public class XiAncestorAxis implements XiAxis {

    private static final XiAxis INSTANCE = new XiAncestorAxis();

    /**
     * Returns the instance of this axis
     */
    public static XiAxis getInstance() {
        return INSTANCE;
    }

    /**
     * Constructor
     */
    private XiAncestorAxis() {
    }

    // ---------------------------------------------------------------------
    // Implementation of XiAxis
    // ---------------------------------------------------------------------

    @Override
    public Iterator iterator(XiNode node) {
        // Probing the parent first lets a node without one get Iterators.EMPTY instead of a new
        // iterator; the filtered form below makes no such check.
        if (AncestorIterator.STEP.first(node) != null) {
            return new AncestorIterator(node);
        }
        return Iterators.EMPTY;
    }

    @Override
    public Iterator iterator(XiNode node, XmlNodeTest test) {
        if (test != null && !test.isNoOp()) {
            return new FilteredNodeIterator(node, AncestorIterator.STEP, test);
        }
        return new AncestorIterator(node);
    }
}
