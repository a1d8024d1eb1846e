package com.tibco.xml.xpath.expr;

/**
 * Define an expression interface for binary operator expressions.
 */
interface BinaryOperator
    extends HasOperands
{
}
