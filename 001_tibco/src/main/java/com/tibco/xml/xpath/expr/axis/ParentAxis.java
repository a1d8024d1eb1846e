package com.tibco.xml.xpath.expr.axis;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.XPathAxis;

import java.util.Iterator;

/**
 * The parent::node() expression, which generally speaking returns zero
 * or one items
 */

public class ParentAxis extends AbstractAxis
{
    /**
     * Shared instance, built at class load; the private constructor means AxisFactory always
     * returns this one object.
     */
    private static final AxisExpression instance = new ParentAxis();
    
    /**
     * @return singleton instance
     */
    public static AxisExpression getInstance()
    {
        return instance;
    }
    
	public Iterator iterate(XmlTreeNode contextNode, XmlNodeTest nodeTest)
	{
	    // A null context node gives an empty iterator; a null node test returns the unfiltered
	    // parent axis.
	    if (contextNode != null) {
            if (nodeTest != null) {
                return contextNode.getParentAxis(nodeTest);
            }
            else {
                return contextNode.getParentAxis();
            }
	    }
	    else {
	        return Iterators.EMPTY;
	    }
	}

    /**
     * Constructor - restricted usage via singleton pattern
     */
    private ParentAxis()
	{
        super(XPathAxis.PARENT);
    }
}
