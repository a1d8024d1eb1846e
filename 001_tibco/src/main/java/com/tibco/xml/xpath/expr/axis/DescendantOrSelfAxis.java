/*
 * Gives the descendant-or-self axis by delegating to the context node's getDescendantOrSelfAxis,
 * filtered when a node test is given. getInstance returns a shared instance, though the public
 * constructor also allows separate ones.
 */
package com.tibco.xml.xpath.expr.axis;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.XPathAxis;

import java.util.Iterator;

/**
 * The descendant-or-self::node() expression
 */

public class DescendantOrSelfAxis extends AbstractAxis
{
    private static final AxisExpression instance = new DescendantOrSelfAxis();
    
    /**
     * @return singleton instance
     */
    public static AxisExpression getInstance() {
        return instance;
    }
    
    public Iterator iterate(XmlTreeNode contextNode, XmlNodeTest nodeTest)
    {
        // A null context node produces Iterators.EMPTY rather than a NullPointerException.
        if (contextNode != null) {
            // A null node test picks the unfiltered overload, which covers the node and all its
            // descendants.
            if (nodeTest != null) {
                return contextNode.getDescendantOrSelfAxis(nodeTest);
            }
            else {
                return contextNode.getDescendantOrSelfAxis();
            }
        }
        else {
            return Iterators.EMPTY;
        }
    }

    public DescendantOrSelfAxis()
    {
        super(XPathAxis.DESCENDANT_OR_SELF);
    }
}
