/*
 * Supplies the ancestor-or-self axis through one shared instance; iterator delegates to the
 * context node's own ancestor-or-self iterator, filtered by the node test when one is passed, and
 * returns Iterators.EMPTY when the node is null.
 */
package com.tibco.xml.xpath.expr.iter;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Axis;

import java.util.Iterator;

/**
 * Implementation of the <code>ancestor-or-self</code> axis.
 */


public class IterableAncestorOrSelfAxis extends AbstractIterableAxis
{
    private static final IterableAxis instance = new IterableAncestorOrSelfAxis();

    public static IterableAxis getInstance()
    {
        return instance;
    }

    private IterableAncestorOrSelfAxis()
    {
        super(Axis.ANCESTOR_OR_SELF);
    }

    public Iterator iterator(XmlTreeNode node, XmlNodeTest test)
    {
        if (null != node) {
            if (test != null) {
                // A null test means no filtering, so the overload without a test below is used
                // instead.
                return node.getAncestorOrSelfAxis(test);
            }
            return node.getAncestorOrSelfAxis();            
        }
        return Iterators.EMPTY;
    }
}
