package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;

/**
 * Interface for primary expressions.
 */
public interface PrimaryExpr extends Operands, Expr {
}
