/*
 * Singleton step expression for the parent axis, built like the descendant-or-self one: the
 * constructor passes XPathAxis.PARENT to AxisExpr2, and selectNodes hands node selection with the
 * node test to XmlTreeNodeSupport.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.XPathAxis;

class ParentAxisExpr extends AxisExpr2 {

	public static Expr getInstance() {
		return instance;
	}
	
	protected XmlNodeList selectNodes(XmlTreeNode node, XmlNodeTest t) {
		return XmlTreeNodeSupport.parentAxis(node, t);
	}

	private ParentAxisExpr() {
		super(XPathAxis.PARENT);
	}
	
	private static final Expr instance = new ParentAxisExpr();
	
}
