/*
 * Provides the preceding axis through a shared instance; iterator delegates to the node's
 * getPrecedingAxis, choosing the node-test overload only when a test is present, and returns
 * Iterators.EMPTY for a null node.
 */
package com.tibco.xml.xpath.expr.iter;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Axis;

import java.util.Iterator;

/**
 * Implementation of the <code>preceding</code> axis.
 */
public class IterablePrecedingAxis extends AbstractIterableAxis
{
    
    private static final IterableAxis instance = new IterablePrecedingAxis();

    public static IterableAxis getInstance()
    {
        return instance;
    }
    
    /**
     * Public constructor: further instances can be made besides the one from getInstance.
     */
    public IterablePrecedingAxis()
    {
        super(Axis.PRECEDING);
    }

    public Iterator iterator(XmlTreeNode node, XmlNodeTest test)
    {
        if (null != node) {
            if (test != null) {
                return node.getPrecedingAxis(test);
            }
            return node.getPrecedingAxis();            
        }
        return Iterators.EMPTY;
    }

}
