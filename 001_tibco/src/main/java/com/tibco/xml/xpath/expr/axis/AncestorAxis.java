/*
 * Gives the ancestor axis by delegating to the context node's getAncestorAxis, filtered when a
 * node test is given. A null context node yields an empty iterator. getInstance hands out one
 * shared instance, but the constructor is public.
 */
package com.tibco.xml.xpath.expr.axis;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.XPathAxis;

import java.util.Iterator;

/**
 * The ancestor::node() expression
 */
public class AncestorAxis extends AbstractAxis
{
    private static final AxisExpression instance = new AncestorAxis();
    
    /**
     * @return singleton instance
     */
    public static AxisExpression getInstance() {
        return instance;
    }

    public Iterator iterate(XmlTreeNode contextNode, XmlNodeTest nodeTest)
    {
        // A null context node gives Iterators.EMPTY rather than calling a method on null.
        if (contextNode != null) {
            // A null node test selects the unfiltered overload, so callers may pass null to mean
            // every ancestor.
            if (nodeTest != null) {
                return contextNode.getAncestorAxis(nodeTest);
            }
            else {
                return contextNode.getAncestorAxis();
            }
        }
        else {
            return Iterators.EMPTY;
        }
    }

    public AncestorAxis()
    {
        super(XPathAxis.ANCESTOR);
    }
}
