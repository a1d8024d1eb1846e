/*
 * Exposes the descendant axis as a singleton whose iterator delegates to the node's
 * getDescendantAxis, passing the node test through when present; the traversal itself is done by
 * the node, and a null node yields Iterators.EMPTY.
 */
package com.tibco.xml.xpath.expr.iter;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Axis;

import java.util.Iterator;

/**
 * Implementation of the <code>descendant</code> axis.
 */
public class IterableDescendantAxis extends AbstractIterableAxis
{
    private static final IterableAxis instance = new IterableDescendantAxis();

    public static IterableAxis getInstance()
    {
        return instance;
    }

    /**
     * Private constructor keeps the static instance as the sole object.
     */
    private IterableDescendantAxis()
    {
        super(Axis.DESCENDANT);
    }

    public Iterator iterator(XmlTreeNode node, XmlNodeTest test)
    {
        if (null != node) {
            if (test != null) {
                return node.getDescendantAxis(test);
            }
            return node.getDescendantAxis();            
        }
        return Iterators.EMPTY;
    }
}
