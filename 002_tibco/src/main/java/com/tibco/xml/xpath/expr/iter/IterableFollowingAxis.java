/*
 * Provides the following axis; iterator lets the context node produce its following nodes,
 * filtered through the node-test overload when a test is given, and returns Iterators.EMPTY if the
 * node is null, with one static instance shared by callers.
 */
package com.tibco.xml.xpath.expr.iter;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Axis;

import java.util.Iterator;

/**
 * Implementation of the <code>following</code> axis.
 */
public class IterableFollowingAxis extends AbstractIterableAxis
{
    private static final IterableAxis instance = new IterableFollowingAxis();

    public static IterableAxis getInstance()
    {
        return instance;
    }

    public IterableFollowingAxis()
    {
        super(Axis.FOLLOWING);
    }

    public Iterator iterator(XmlTreeNode node, XmlNodeTest test)
    {
        if (null != node) {
            if (test != null) {
                return node.getFollowingAxis(test);
            }
            return node.getFollowingAxis();            
        }
        return Iterators.EMPTY;
    }
}
