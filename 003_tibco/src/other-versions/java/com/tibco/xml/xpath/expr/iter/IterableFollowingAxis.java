/*
 * Supplies following-axis iteration as a singleton. For a context node it returns the node's
 * following-axis iterator, filtered through the node test when one is given.
 */
package com.tibco.xml.xpath.expr.iter;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Axis;

import java.util.Iterator;

public class IterableFollowingAxis extends AbstractIterableAxis {

    /** Singleton instance */
    private static final IterableAxis instance = new IterableFollowingAxis();

    /** @return singleton instance. */
    public static IterableAxis getInstance() { return instance; }

    /**
     * Constructor for IterableFollowingAxis.
     */
    public IterableFollowingAxis() {
        // Registers FOLLOWING with the base class, so getAxis and serialize report that axis.
        super(Axis.FOLLOWING);
    }

    /** {@inheritDoc} */
    @Override
    public Iterator iterator(XmlTreeNode context, XmlNodeTest test) {
        // A null context yields the shared empty iterator rather than failing.
        if (context == null) {
            return Iterators.EMPTY;
        }
        // A null test means no filtering, so the no-argument getFollowingAxis is used.
        return test != null
            ? context.getFollowingAxis(test)
            : context.getFollowingAxis();
    }

}
