/*
 * Gives the left and right operand expressions and the operator symbol between them.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;

/**
 * An operator written between its two operands, such as "+" or "and".
 */
interface InfixOperator {

    Expr getLhs();

    Expr getRhs();

    String getOperatorSymbol();
}
