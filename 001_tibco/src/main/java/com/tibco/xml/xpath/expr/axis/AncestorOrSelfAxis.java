/*
 * Gives the ancestor-or-self axis by delegating to the context node's getAncestorOrSelfAxis
 * overloads. The private constructor leaves the static instance as the only object, which is
 * reached through getInstance and AxisFactory.
 */
package com.tibco.xml.xpath.expr.axis;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.XPathAxis;

import java.util.Iterator;

/**
 * The ancestor-or-self::node() expression
 */

public class AncestorOrSelfAxis extends AbstractAxis
{
    private static final AxisExpression instance = new AncestorOrSelfAxis();
    
    /**
     * @return singleton instance
     */
    public static AxisExpression getInstance() {
        return instance;
    }
    
    public Iterator iterate(XmlTreeNode contextNode, XmlNodeTest nodeTest)
    {
        // With no context node there is nothing to walk, so the empty iterator is returned.
        if (contextNode != null) {
            // When a node test is present the node does the filtering itself; without one, the
            // unfiltered overload is used.
            if (nodeTest != null) {
                return contextNode.getAncestorOrSelfAxis(nodeTest);
            }
            else {
                return contextNode.getAncestorOrSelfAxis();
            }
        }
        else {
            return Iterators.EMPTY;
        }
    }

    /**
     * Constructor - restricted usage via singleton pattern
     */
    private AncestorOrSelfAxis()
    {
        super(XPathAxis.ANCESTOR_OR_SELF);
    }
}
