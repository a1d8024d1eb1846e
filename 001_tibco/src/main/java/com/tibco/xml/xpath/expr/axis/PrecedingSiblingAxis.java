/*
 * Gives the preceding-sibling axis by delegating to the context node's getPrecedingSiblingAxis,
 * with or without a node test. Only the static instance exists, because the constructor is
 * private, and getInstance and AxisFactory both return it.
 */
package com.tibco.xml.xpath.expr.axis;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.XPathAxis;

import java.util.Iterator;

/**
 * The preceding-sibling::node() expression
 */

public class PrecedingSiblingAxis extends AbstractAxis
{
    private static final AxisExpression instance = new PrecedingSiblingAxis();
    
    /**
     * @return singleton instance
     */
    public static AxisExpression getInstance() {
        return instance;
    }

    public Iterator iterate(XmlTreeNode contextNode, XmlNodeTest nodeTest)
    {
        // A null context node returns Iterators.EMPTY, so the step yields no siblings and raises
        // no exception.
        if (contextNode != null) {
            // When a node test is given, the node applies it to its preceding siblings. A null
            // test asks for all of them.
            if (nodeTest != null) {
                return contextNode.getPrecedingSiblingAxis(nodeTest);
            }
            else {
                return contextNode.getPrecedingSiblingAxis();
            }
        }
        else {
            return Iterators.EMPTY;
        }
    }

    /**
     * Constructor - restricted usage via singleton pattern
     */
    private PrecedingSiblingAxis()
    {
        super(XPathAxis.PRECEDING_SIBLING);
    }

}
