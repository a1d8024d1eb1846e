/*
 * Abstract base that adds node-versus-boolean and node-versus-string comparisons on top of
 * NumericComparison. Each method reduces the node to a boolean or a string and then delegates to
 * the subclass's compareBooleans or compareStrings, keeping the node on the side it was passed.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.xquery.ExprContext;

/**
 * A base class for comparisons that compare nodes with booleans and strings.
 */
abstract class NodeComparison extends NumericComparison {

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#compareNodeToBooleanInContext(XmlTreeNode, boolean, com.tibco.xml.xquery.ExprContext)
     */
    public boolean compareNodeToBooleanInContext(XmlTreeNode x, boolean b, ExprContext exprContext) {
        // The node's truth value is whether it is non-empty, so an empty node compared with true
        // goes to compareBooleans(false, true).
        return compareBooleans(!x.isEmpty(), b);
    }

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#compareBooleanToNodeInContext(boolean, XmlTreeNode, com.tibco.xml.xquery.ExprContext)
     */
    public boolean compareBooleanToNodeInContext(boolean b, XmlTreeNode x, ExprContext exprContext) {
        return compareBooleans(b, !x.isEmpty());
    }

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#compareStringToNodeInContext(java.lang.String, XmlTreeNode, com.tibco.xml.xquery.ExprContext)
     */
    public boolean compareStringToNodeInContext(String s, XmlTreeNode c, ExprContext exprContext) {
        // The node's text is read with the context's load configuration and legacy flag, so the
        // subclass's compareStrings decides the meaning; for EqualityComparison that is an exact
        // text match.
        return compareStrings( s, XmlTreeNodeSupport.getStringValue(c, exprContext.getLoadConfig(), exprContext.isLegacyMode()));
    }

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#compareNodeToStringInContext(XmlTreeNode, java.lang.String, com.tibco.xml.xquery.ExprContext)
     */
    public boolean compareNodeToStringInContext(XmlTreeNode c, String s, ExprContext exprContext) {
        return compareStrings(XmlTreeNodeSupport.getStringValue(c, exprContext.getLoadConfig(), exprContext.isLegacyMode()), s);
    }

    public NodeComparison() {
    	super();
    }

}
