/*
 * Singleton step expression for the descendant-or-self axis. AxisExpr2 receives the axis constant
 * at construction, and selectNodes hands each context node and node test to XmlTreeNodeSupport,
 * which returns the matching nodes.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.XPathAxis;

class DescendantOrSelfAxisExpr extends AxisExpr2 {

	public static Expr getInstance() {
		return instance;
	}
	
	protected XmlNodeList selectNodes(XmlTreeNode node, XmlNodeTest t) {
		return XmlTreeNodeSupport.descendantOrSelfAxis(node, t);
	}

	private DescendantOrSelfAxisExpr() {
		super(XPathAxis.DESCENDANT_OR_SELF);
	}
	
	private static final Expr instance = new DescendantOrSelfAxisExpr();
	
}
