/*
 * Gives the following-sibling axis as one shared instance whose methods create walks over the
 * siblings after a node. A test that is present and not a no-op wraps the shared
 * FollowingSiblingIterator step in a FilteredNodeIterator; a null or no-op test gives the plain
 * iterator.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.FilteredNodeIterator;

import java.util.Iterator;

/**
 * The following_sibling axis
 *
 */
public class XiFollowingSiblingAxis implements XiAxis {

    private static final XiAxis INSTANCE = new XiFollowingSiblingAxis();

    /**
     * Returns the instance of this axis
     */
    public static XiAxis getInstance() {
        return INSTANCE;
    }

    /**
     * Constructor
     */
    private XiFollowingSiblingAxis() {
    }

    // ---------------------------------------------------------------------
    // Implementation of XiAxis
    // ---------------------------------------------------------------------

    @Override
    public Iterator iterator(XiNode node) {
        return new FollowingSiblingIterator(node);
    }

    @Override
    public Iterator iterator(XiNode node, XmlNodeTest test) {
        // A null or no-op test skips the filter wrapper, so callers get the plain
        // FollowingSiblingIterator.
        if (test != null && !test.isNoOp()) {
            return new FilteredNodeIterator(node, FollowingSiblingIterator.STEP, test);
        }
        return new FollowingSiblingIterator(node);
    }

}
