/*
 * Gives the attribute axis as one shared instance whose methods create attribute walks from a
 * node. A test that is present and not a no-op wraps the shared AttributeIterator step in a
 * FilteredNodeIterator; a null or no-op test gives a plain AttributeIterator.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.FilteredNodeIterator;

import java.util.Iterator;

/**
 * The attribute axis
 *
 */
public class XiAttributeAxis implements XiAxis {

    private static final XiAxis INSTANCE = new XiAttributeAxis();

    /**
     * Returns the instance of this axis
     */
    public static XiAxis getInstance() {
        return INSTANCE;
    }

    /**
     * Constructor
     */
    private XiAttributeAxis() {
    }

    // ---------------------------------------------------------------------
    // Implementation of XiAxis
    // ---------------------------------------------------------------------

    @Override
    public Iterator iterator(XiNode node) {
        return new AttributeIterator(node);
    }

    @Override
    public Iterator iterator(XiNode node, XmlNodeTest test) {
        // A null test and a no-op test are treated alike: neither filters anything.
        if (test != null && !test.isNoOp()) {
            return new FilteredNodeIterator(node, AttributeIterator.STEP, test);
        }
        return new AttributeIterator(node);
    }

}
