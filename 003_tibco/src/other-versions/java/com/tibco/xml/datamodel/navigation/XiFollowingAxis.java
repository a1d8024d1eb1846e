/*
 * Gives the following axis as one shared instance whose methods create following walks from a
 * node. A test that is present and not a no-op wraps the shared FollowingIterator step in a
 * FilteredNodeIterator; a null or no-op test gives a plain FollowingIterator.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.FilteredNodeIterator;

import java.util.Iterator;

/**
 * The following axis
 *
 */
public class XiFollowingAxis implements XiAxis {

    private static final XiAxis INSTANCE = new XiFollowingAxis();

    /**
     * Returns the instance of this axis
     */
    public static XiAxis getInstance() {
        return INSTANCE;
    }

    /**
     * Constructor
     */
    private XiFollowingAxis() {
    }

    // ---------------------------------------------------------------------
    // Implementation of XiAxis
    // ---------------------------------------------------------------------

    @Override
    public Iterator iterator(XiNode node) {
        return new FollowingIterator(node);
    }

    @Override
    public Iterator iterator(XiNode node, XmlNodeTest test) {
        // A null or no-op test means no filtering, so the plain iterator is returned.
        if (test != null && !test.isNoOp()) {
            return new FilteredNodeIterator(node, FollowingIterator.STEP, test);
        }
        return new FollowingIterator(node);
    }

}
