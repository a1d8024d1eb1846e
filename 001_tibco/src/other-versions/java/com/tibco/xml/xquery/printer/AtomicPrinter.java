/*
 * Prints an AtomicExpr by appending the string form of its value. It uses no stored parts and
 * serializes no child expressions.
 */
package com.tibco.xml.xquery.printer;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xquery.expr.AtomicExpr;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprSerializer;

final class AtomicPrinter extends PartPrinter implements AtomicPrinterType
{
	
	public void print(Expr expr, StringBuffer out, ExprSerializer printer, NamespaceToPrefixResolver resolver, XmlConvention convention)
	{
		// The cast fails for other expression types; ExpressionPrinter picks this printer for
		// AtomicExpr instances.
		out.append(((AtomicExpr)expr).getValue().castAsString());
	}
	
}
