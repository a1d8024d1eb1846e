/*
 * Gives the following-sibling axis by delegating to the context node's getFollowingSiblingAxis,
 * with or without a node test. The private constructor leaves one instance, reached through
 * getInstance and AxisFactory.
 */
package com.tibco.xml.xpath.expr.axis;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.XPathAxis;

import java.util.Iterator;

/**
 * The following-sibling::node() expression   
 */

public class FollowingSiblingAxis extends AbstractAxis
{
    private static final AxisExpression instance = new FollowingSiblingAxis();
    
    /**
     * @return singleton instance
     */
    public static AxisExpression getInstance() {
        return instance;
    }

    public Iterator iterate(XmlTreeNode contextNode, XmlNodeTest nodeTest)
    {
        // A null context node returns Iterators.EMPTY, so the step selects no siblings and raises
        // no exception.
        if (contextNode != null) {
            // With a node test the node filters its own siblings. A null test asks for every
            // following sibling.
            if (nodeTest != null) {
                return contextNode.getFollowingSiblingAxis(nodeTest);
            }
            else {
                return contextNode.getFollowingSiblingAxis();
            }
        }
        else {
            return Iterators.EMPTY;
        }
    }

    /**
     * Constructor - restricted usage via singleton pattern
     */
    private FollowingSiblingAxis()
    {
        super(XPathAxis.FOLLOWING_SIBLING);
    }
}
