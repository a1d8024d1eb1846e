/*
 * Gives the preceding-sibling axis as one shared instance whose methods create walks over the
 * siblings before a node, nearest first. A test that is present and not a no-op wraps the shared
 * PrecedingSiblingIterator step in a FilteredNodeIterator; a null or no-op test gives the plain
 * iterator.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.FilteredNodeIterator;

import java.util.Iterator;

/**
 * The preceding_sibling axis
 *
 */
public class XiPrecedingSiblingAxis implements XiAxis {

    private static final XiAxis INSTANCE = new XiPrecedingSiblingAxis();

    /**
     * Returns the instance of this axis
     */
    public static XiAxis getInstance() {
        return INSTANCE;
    }

    /**
     * Constructor
     */
    private XiPrecedingSiblingAxis() {
    }

    // ---------------------------------------------------------------------
    // Implementation of XiAxis
    // ---------------------------------------------------------------------

    @Override
    public Iterator iterator(XiNode node) {
        return new PrecedingSiblingIterator(node);
    }

    @Override
    public Iterator iterator(XiNode node, XmlNodeTest test) {
        // A null or no-op test skips the filter wrapper, so callers get the plain
        // PrecedingSiblingIterator.
        if (test != null && !test.isNoOp()) {
            return new FilteredNodeIterator(node, PrecedingSiblingIterator.STEP, test);
        }
        return new PrecedingSiblingIterator(node);
    }

}
