package com.tibco.xml.xpath.expr;

/**
 * Marker interface; it adds no members to ExprNode.
 */
interface ExprSupport extends ExprNode {
}
