/*
 * Supplies ancestor-axis iteration as a singleton. For a context node it returns the node's own
 * ancestor iterator, filtered through the node test when one is given.
 */
package com.tibco.xml.xpath.expr.iter;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Axis;

import java.util.Iterator;

public class IterableAncestorAxis extends AbstractIterableAxis {

    /** Singleton instance */
    private static final IterableAxis instance = new IterableAncestorAxis();

    /** @return singleton instance. */
    public static IterableAxis getInstance() { return instance; }

    /**
     * Constructor for IterableAncestorAxis.
     */
    public IterableAncestorAxis() {
        // Registers ANCESTOR with the base class, so getAxis and serialize report that axis.
        super(Axis.ANCESTOR);
    }

    /** {@inheritDoc} */
    @Override
    public Iterator iterator(XmlTreeNode context, XmlNodeTest test) {
        // A null context yields the shared empty iterator instead of a NullPointerException.
        if (context == null) {
            return Iterators.EMPTY;
        }
        // A null test means no filtering, so the no-argument getAncestorAxis is used.
        return test != null
            ? context.getAncestorAxis(test)
            : context.getAncestorAxis();
    }

}
