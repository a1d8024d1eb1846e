/*
 * Supplies attribute-axis iteration as a singleton. For a context node it returns the node's
 * attributes, filtered through the node test when one is given.
 */
package com.tibco.xml.xpath.expr.iter;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Axis;

import java.util.Iterator;

public class IterableAttributeAxis extends AbstractIterableAxis {

    /** Singleton instance */
    private static final IterableAxis instance = new IterableAttributeAxis();

    /** @return singleton instance. */
    public static IterableAxis getInstance() { return instance; }

    /**
     * Constructor for IterableAttributeAxis.
     */
    private IterableAttributeAxis() {
        // Private, so only the static instance exists; it registers ATTRIBUTE for getAxis and
        // serialize.
        super(Axis.ATTRIBUTE);
    }

    /** {@inheritDoc} */
    @Override
    public Iterator iterator(XmlTreeNode context, XmlNodeTest test) {
        // With no context node the result is the shared empty iterator, so callers need no null
        // check.
        if (context == null) {
            return Iterators.EMPTY;
        }
        // getAttributes(test) applies the test, and getAttributes() returns the unfiltered
        // attributes.
        return test != null
            ? context.getAttributes(test)
            : context.getAttributes();
    }

}
