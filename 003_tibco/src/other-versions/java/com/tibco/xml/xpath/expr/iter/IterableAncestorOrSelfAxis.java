/*
 * Supplies ancestor-or-self iteration as a singleton whose iterator delegates to the context
 * node's getAncestorOrSelfAxis, with or without a node test.
 */
package com.tibco.xml.xpath.expr.iter;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Axis;

import java.util.Iterator;

public class IterableAncestorOrSelfAxis extends AbstractIterableAxis  {

    /** Singleton instance */
    private static final IterableAxis instance = new IterableAncestorOrSelfAxis();

    /** @return singleton instance. */
    public static IterableAxis getInstance() {
        return instance;
    }

    /**
     * Constructor for IterableAncestorOrSelfAxis.
     */
    private IterableAncestorOrSelfAxis() {
        // Private, so the static instance is the only object; ANCESTOR_OR_SELF passed up is what
        // getAxis and serialize report.
        super(Axis.ANCESTOR_OR_SELF);
    }

    /** {@inheritDoc} */
    @Override
    public Iterator iterator(XmlTreeNode context, XmlNodeTest test) {
        // A null context gives Iterators.EMPTY.
        if (context == null) {
            return Iterators.EMPTY;
        }
        // A null test selects the unfiltered overload.
        return test != null
            ? context.getAncestorOrSelfAxis(test)
            : context.getAncestorOrSelfAxis();
    }

}
