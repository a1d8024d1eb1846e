/*
 * Supplies descendant-axis iteration as a singleton. For a context node it returns the node's
 * descendant iterator, filtered through the node test when one is given.
 */
package com.tibco.xml.xpath.expr.iter;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Axis;

import java.util.Iterator;

public class IterableDescendantAxis extends AbstractIterableAxis {

    /** Singleton instance */
    private static final IterableAxis instance = new IterableDescendantAxis();

    /** @return singleton instance. */
    public static IterableAxis getInstance() { return instance; }

    /**
     * Constructor for IterableDescendantAxis.
     */
    private IterableDescendantAxis() {
        // Private, so only the static instance exists; DESCENDANT is what getAxis and serialize
        // report.
        super(Axis.DESCENDANT);
    }

    /** {@inheritDoc} */
    @Override
    public Iterator iterator(XmlTreeNode context, XmlNodeTest test) {
        // A null context yields the shared empty iterator rather than failing.
        if (context == null) {
            return Iterators.EMPTY;
        }
        // A null test means no filtering, so the no-argument overload is called.
        return test != null
            ? context.getDescendantAxis(test)
            : context.getDescendantAxis();
    }

}
