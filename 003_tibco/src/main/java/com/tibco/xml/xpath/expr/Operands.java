/*
 * Lets an expression expose its child expressions as an array.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;

interface Operands {
	public Expr[] getOperands();
}
