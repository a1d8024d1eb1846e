/*
 * Implements the parent axis by asking the context node for getParentAxis, passing the node test
 * when it is non-null; a null node gives Iterators.EMPTY, and the private constructor keeps the
 * static instance as the only one.
 */
package com.tibco.xml.xpath.expr.iter;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Axis;

import java.util.Iterator;

/**
 * Implementation of the <code>parent</code> axis.
 */
public class IterableParentAxis extends AbstractIterableAxis
{
    private static final IterableAxis instance = new IterableParentAxis();

    public static IterableAxis getInstance()
    {
        return instance;
    }
    
    /**
     * Construct an instance.
     */
    private IterableParentAxis()
    {
        super(Axis.PARENT);
    }
    
    public Iterator iterator(XmlTreeNode node, XmlNodeTest test)
    {
        if (null != node) {
            if (test != null) {
                return node.getParentAxis(test);
            }
            // Without a test the parent axis is returned unfiltered.
            return node.getParentAxis();            
        }
        return Iterators.EMPTY;
    }
}
