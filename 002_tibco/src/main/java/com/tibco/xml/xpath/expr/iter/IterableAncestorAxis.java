/*
 * Provides the ancestor axis as a shared singleton: iterator asks the node itself for its
 * ancestors, using the node-test overload when a test is given, and yields Iterators.EMPTY for a
 * null node.
 */
package com.tibco.xml.xpath.expr.iter;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Axis;

import java.util.Iterator;

/**
 * Implementation of the <code>ancestor</code> axis.
 */
public class IterableAncestorAxis extends AbstractIterableAxis
{
    private static final IterableAxis instance = new IterableAncestorAxis();

    public static IterableAxis getInstance()
    {
        return instance;
    }

    /**
     * Public, so instances besides the one from getInstance can be created.
     */
    public IterableAncestorAxis()
    {
        super(Axis.ANCESTOR);
    }

    public Iterator iterator(XmlTreeNode node, XmlNodeTest test)
    {
        if (null != node) {
            if (test != null) {
                return node.getAncestorAxis(test);
            }
            return node.getAncestorAxis();            
        }
        return Iterators.EMPTY;
    }
}
