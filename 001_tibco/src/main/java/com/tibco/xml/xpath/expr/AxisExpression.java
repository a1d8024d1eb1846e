package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;

/**
 * An expression that also provides access to its operands.
 */
public interface AxisExpression extends Expr, OperandsProvider {
}
