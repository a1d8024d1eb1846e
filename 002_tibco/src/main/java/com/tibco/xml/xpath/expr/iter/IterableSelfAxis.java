/*
 * Implements the self axis by asking the node for getSelfAxis, filtered by the node test when one
 * is given; a null node returns Iterators.EMPTY, and a shared instance is available from
 * getInstance.
 */
package com.tibco.xml.xpath.expr.iter;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Axis;

import java.util.Iterator;

/**
 * Implementation of the <code>self</code> axis.
 */
public class IterableSelfAxis extends AbstractIterableAxis
{
    private static final IterableAxis instance = new IterableSelfAxis();

    public static IterableAxis getInstance()
    {
        return instance;
    }

    /**
     * Public, so new instances may be created too.
     */
    public IterableSelfAxis()
    {
        super(Axis.SELF);
    }

    public Iterator iterator(XmlTreeNode aNode, XmlNodeTest aTest)
    {
        if (null != aNode) {
            if (aTest != null) {
                return aNode.getSelfAxis(aTest);
            }
            return aNode.getSelfAxis();            
        }
        return Iterators.EMPTY;
    }
}
