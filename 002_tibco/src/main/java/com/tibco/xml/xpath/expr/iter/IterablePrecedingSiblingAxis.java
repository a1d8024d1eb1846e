/*
 * Exposes the preceding-sibling axis: iterator forwards to getPrecedingSiblingAxis on the context
 * node, passing the node test when non-null, and a null context node yields Iterators.EMPTY; the
 * private constructor leaves getInstance as the only source of the object.
 */
package com.tibco.xml.xpath.expr.iter;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Axis;

import java.util.Iterator;

/**
 * Implementation of the <code>preceding-sibling</code> axis.
 */
public class IterablePrecedingSiblingAxis extends AbstractIterableAxis
{
    
    private static final IterableAxis instance = new IterablePrecedingSiblingAxis();

    public static IterableAxis getInstance()
    {
        return instance;
    }


    private IterablePrecedingSiblingAxis()
    {
        super(Axis.PRECEDING_SIBLING);
    }
    
    public Iterator iterator(XmlTreeNode node, XmlNodeTest test)
    {
        if (null != node) {
            if (test != null) {
                return node.getPrecedingSiblingAxis(test);
            }
            return node.getPrecedingSiblingAxis();            
        }
        // A null node gives an empty result rather than an exception.
        return Iterators.EMPTY;
    }
}
