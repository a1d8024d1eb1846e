/*
 * Implements the descendant-or-self axis by delegation: iterator calls the node's
 * getDescendantOrSelfAxis, with the test when it is non-null, and returns Iterators.EMPTY for a
 * null node; a shared instance comes from getInstance.
 */
package com.tibco.xml.xpath.expr.iter;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Axis;

import java.util.Iterator;

/**
 * Implementation of the <code>descendant-or-self</code> axis.
 */
public class IterableDescendantOrSelfAxis extends AbstractIterableAxis
{
    private static final IterableAxis instance = new IterableDescendantOrSelfAxis();

    public static IterableAxis getInstance()
    {
        return instance;
    }


    /**
     * Public constructor, so fresh instances can be built alongside the shared one.
     */
    public IterableDescendantOrSelfAxis()
    {
        super(Axis.DESCENDANT_OR_SELF);
    }

    public Iterator iterator(XmlTreeNode node, XmlNodeTest test)
    {
        if (null != node) {
            if (test != null) {
                return node.getDescendantOrSelfAxis(test);
            }
            return node.getDescendantOrSelfAxis();            
        }
        return Iterators.EMPTY;
    }
}
