/*
 * Supplies the following-sibling axis: iterator forwards to the node's getFollowingSiblingAxis,
 * with or without the node test depending on whether one is passed, and a null node produces
 * Iterators.EMPTY.
 */
package com.tibco.xml.xpath.expr.iter;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Axis;

import java.util.Iterator;

/**
 * Implementation of the <code>following-sibling</code> axis.
 */
public class IterableFollowingSiblingAxis extends AbstractIterableAxis
{
    private static final IterableAxis instance = new IterableFollowingSiblingAxis();

    public static IterableAxis getInstance()
    {
        return instance;
    }


    /**
     * Private, so only the static instance returned by getInstance exists.
     */
    private IterableFollowingSiblingAxis()
    {
        super(Axis.FOLLOWING_SIBLING);
    }

    public Iterator iterator(XmlTreeNode node, XmlNodeTest test)
    {
        if (null != node) {
            if (test != null) {
                return node.getFollowingSiblingAxis(test);
            }
            return node.getFollowingSiblingAxis();            
        }
        return Iterators.EMPTY;
    }

}
