/*
 * Adds string and boolean comparisons against a node by turning the node into a primitive and
 * calling the operator's compare overloads. A node counts as true when it is non-empty. For
 * strings, its string value is read using the context's load config and legacy-mode flag.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.xquery.ExprContext;

/**
 * Performs the general comparison of two expressions.
 * 
 */
abstract class NodeComparison extends GeneralComparison {

	public boolean compareNodeWithBoolean(XmlTreeNode node, boolean bool, ExprContext context) {
		return compare(!node.isEmpty(), bool);
	}

	public boolean compareBooleanWithNode(boolean bool, XmlTreeNode node, ExprContext context) {
		return compare(bool, !node.isEmpty());
	}
	
	public boolean compareStringWithNode(String str, XmlTreeNode node, ExprContext context) {
		return compare(str, XmlTreeNodeSupport.getStringValue(node, context.getLoadConfig(), context.isLegacyMode()));
	}

	public boolean compareNodeWithString(XmlTreeNode node, String str, ExprContext context) {
		return compare(XmlTreeNodeSupport.getStringValue(node, context.getLoadConfig(), context.isLegacyMode()), str);
	}

}
