package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.expr.ExprNode;

/**
 * Marker interface; it adds no members to ExprNode.
 */
interface ExprSupport extends ExprNode {
}
