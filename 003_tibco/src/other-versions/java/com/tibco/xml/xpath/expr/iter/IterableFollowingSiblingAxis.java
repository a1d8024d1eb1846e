/*
 * Supplies following-sibling iteration as a singleton whose iterator delegates to the context
 * node's getFollowingSiblingAxis, with or without a node test.
 */
package com.tibco.xml.xpath.expr.iter;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Axis;

import java.util.Iterator;

public class IterableFollowingSiblingAxis extends AbstractIterableAxis {

    /** Singleton instance */
    private static final IterableAxis instance = new IterableFollowingSiblingAxis();

    /** @return singleton instance. */
    public static IterableAxis getInstance() { return instance; }

    /**
     * Constructor for IterableFollowingSiblingAxis.
     */
    private IterableFollowingSiblingAxis() {
        // Private, so only the static instance exists; FOLLOWING_SIBLING is what getAxis and
        // serialize report.
        super(Axis.FOLLOWING_SIBLING);
    }

    /** {@inheritDoc} */
    @Override
    public Iterator iterator(XmlTreeNode context, XmlNodeTest test) {
        // A null context gives Iterators.EMPTY instead of a NullPointerException.
        if (context == null) {
            return Iterators.EMPTY;
        }
        // A null test selects the unfiltered overload; otherwise the node applies the test itself.
        return test != null
            ? context.getFollowingSiblingAxis(test)
            : context.getFollowingSiblingAxis();
    }

}
