/*
 * Maps the attribute axis onto the node's attribute iterators: iterator returns
 * getAttributes(test) when a test is supplied, getAttributes() otherwise, and Iterators.EMPTY for
 * a null node; callers reach it through the static singleton.
 */
package com.tibco.xml.xpath.expr.iter;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Axis;

import java.util.Iterator;

/**
 * Implementation of the <code>attribute</code> axis.
 */
public class IterableAttributeAxis extends AbstractIterableAxis
{
    private static final IterableAxis instance = new IterableAttributeAxis();

    public static IterableAxis getInstance()
    {
        return instance;
    }


    /**
     * Private, so getInstance is the only way to obtain this axis.
     */
    private IterableAttributeAxis()
    {
        super(Axis.ATTRIBUTE);
    }

    public Iterator iterator(XmlTreeNode node, XmlNodeTest test)
    {
        if (null != node) {
            if (test != null) {
                return node.getAttributes(test);
            }
            return node.getAttributes();            
        }
        return Iterators.EMPTY;
    }
}
