/*
 * Gives the child axis by delegating to the context node's getChildren, with or without a node
 * test. Only one object exists, because the constructor is private. It is created in the static
 * field and reached through getInstance or AxisFactory.
 */
package com.tibco.xml.xpath.expr.axis;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.XPathAxis;

import java.util.Iterator;

/**
 * The child::node() expression 
 */
public class ChildAxis extends AbstractAxis
{
    private static final AxisExpression instance = new ChildAxis();
    
    /**
     * @return singleton instance
     */
    public static AxisExpression getInstance() {
        return instance;
    }

    /**
     * @see com.tibco.xml.xpath.expr.axis.NodeAxis#iterate(com.tibco.xml.data.primitive.XmlTreeNode, com.tibco.xml.data.primitive.XmlNodeTest)
     */
    public Iterator iterate(XmlTreeNode contextNode, XmlNodeTest nodeTest)
    {
        // A null context node yields Iterators.EMPTY, so a step from a missing node selects
        // nothing.
        if (contextNode != null) {
            // The node test, when present, is handed to getChildren so the node filters its own
            // children. A null test returns every child the node reports.
            if (nodeTest != null) {
                return contextNode.getChildren(nodeTest);
            }
            else {
                return contextNode.getChildren();
            }
        }
        else {
            return Iterators.EMPTY;
        }
    }

    /**
     * Constructor - restricted usage via singleton pattern
     */
    private ChildAxis()
    {
        super(XPathAxis.CHILD);
    }
}
