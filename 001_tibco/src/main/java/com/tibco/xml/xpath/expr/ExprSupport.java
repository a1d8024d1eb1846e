package com.tibco.xml.xpath.expr;

/**
 * Marker interface; it adds no members to OperandPairExpr.
 */
interface ExprSupport extends OperandPairExpr {
}
