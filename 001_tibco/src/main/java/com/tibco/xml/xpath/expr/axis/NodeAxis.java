package com.tibco.xml.xpath.expr.axis;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

import java.util.Iterator;

/**
 * Retrieve the nodes along an XQuery Axis
 */
public interface NodeAxis
{
	/** 
	 * Returns the nodes along this axis from the given context node,
	 * filtered by the node test when one is given.
	 */ 
    public Iterator iterate(XmlTreeNode contextNode, XmlNodeTest nodeTest);
}
