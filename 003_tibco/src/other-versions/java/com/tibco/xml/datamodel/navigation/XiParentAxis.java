/*
 * Gives the parent axis as one shared instance whose methods create a walk of at most one node
 * from a node. A test that is present and not a no-op wraps the shared ParentIterator step in a
 * FilteredNodeIterator; a null or no-op test gives a plain ParentIterator.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.FilteredNodeIterator;

import java.util.Iterator;

/**
 * The parent axis
 *
 */
public class XiParentAxis implements XiAxis {

    private static final XiAxis INSTANCE = new XiParentAxis();

    /**
     * Returns the instance of this axis
     */
    public static XiAxis getInstance() {
        return INSTANCE;
    }

    /**
     * Constructor
     */
    private XiParentAxis() {
    }

    // ---------------------------------------------------------------------
    // Implementation of XiAxis
    // ---------------------------------------------------------------------

    @Override
    public Iterator iterator(XiNode node) {
        return new ParentIterator(node);
    }

    @Override
    public Iterator iterator(XiNode node, XmlNodeTest test) {
        // Filtering can only drop the single parent or keep it.
        if (test != null && !test.isNoOp()) {
            return new FilteredNodeIterator(node, ParentIterator.STEP, test);
        }
        return new ParentIterator(node);
    }

}
