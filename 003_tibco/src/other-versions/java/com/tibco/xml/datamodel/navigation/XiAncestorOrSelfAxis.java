/*
 * Gives the ancestor-or-self axis as one shared instance that creates walks starting at a node. A
 * test that is present and not a no-op wraps the shared AncestorOrSelfIterator step in a
 * FilteredNodeIterator; a null or no-op test gives the plain iterator.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.FilteredNodeIterator;

import java.util.Iterator;

/**
 * The ancestor_or_self axis
 *
 */
public class XiAncestorOrSelfAxis implements XiAxis {

    private static final XiAxis INSTANCE = new XiAncestorOrSelfAxis();

    /**
     * Returns the instance of this axis
     */
    public static XiAxis getInstance() {
        return INSTANCE;
    }

    private XiAncestorOrSelfAxis() {
    }

    // ---------------------------------------------------------------------
    // Implementation of XiAxis
    // ---------------------------------------------------------------------

    @Override
    public Iterator iterator(XiNode node) {
        // There is no Iterators.EMPTY shortcut here, unlike the ancestor axis, since the first
        // step returns the node itself.
        return new AncestorOrSelfIterator(node);
    }

    @Override
    public Iterator iterator(XiNode node, XmlNodeTest test) {
        if (test != null && !test.isNoOp()) {
            return new FilteredNodeIterator(node, AncestorOrSelfIterator.STEP, test);
        }
        return new AncestorOrSelfIterator(node);
    }

}
