/*
 * Gives the namespace axis as one shared instance whose methods create walks over a node's
 * namespace nodes. A test that is present and not a no-op wraps the shared NamespaceIterator step
 * in a FilteredNodeIterator; a null or no-op test gives a plain NamespaceIterator.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.FilteredNodeIterator;

import java.util.Iterator;

/**
 * The namespace axis
 *
 */
public class XiNamespaceAxis implements XiAxis {

    private static final XiAxis INSTANCE = new XiNamespaceAxis();

    /**
     * Returns the instance of this axis
     */
    public static XiAxis getInstance() {
        return INSTANCE;
    }

    /**
     * Constructor
     */
    private XiNamespaceAxis() {
    }

    // ---------------------------------------------------------------------
    // Implementation of XiAxis
    // ---------------------------------------------------------------------

    @Override
    public Iterator iterator(XiNode node) {
        return new NamespaceIterator(node);
    }

    @Override
    public Iterator iterator(XiNode node, XmlNodeTest test) {
        // A null test and a no-op test are treated alike: neither filters anything.
        if (test != null && !test.isNoOp()) {
            return new FilteredNodeIterator(node, NamespaceIterator.STEP, test);
        }
        return new NamespaceIterator(node);
    }
}
