/*
 * Walks the child axis by handing the call to the node's getChildren overloads, choosing the
 * filtered one only for a non-null test; a null node gets Iterators.EMPTY, and the single instance
 * is shared through getInstance.
 */
package com.tibco.xml.xpath.expr.iter;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Axis;

import java.util.Iterator;

/**
 * Implementation of the <code>child</code> axis.
 */
public class IterableChildAxis extends AbstractIterableAxis
{
    private static final IterableAxis instance = new IterableChildAxis();

    private IterableChildAxis()
    {
        super(Axis.CHILD);
    }

    public static IterableAxis getInstance()
    {
        return instance;
    }

    public Iterator iterator(XmlTreeNode node, XmlNodeTest test)
    {
        if (null != node) {
            if (test != null) {
                return node.getChildren(test);
            }
            return node.getChildren();            
        }
        // A null context node has nothing to walk.
        return Iterators.EMPTY;
    }
}
