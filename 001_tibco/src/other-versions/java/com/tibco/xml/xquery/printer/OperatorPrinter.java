/*
 * Prints a binary expression as left operand, part 0, operator text, part 1, right operand. The
 * operator text comes from setText when one has been set. Otherwise it comes from the expression's
 * Operator, with COMMA written as ','.
 */
package com.tibco.xml.xquery.printer;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xquery.expr.BinaryExpr;
import com.tibco.xml.xquery.expr.Operator;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprSerializer;

final class OperatorPrinter extends PartPrinter implements TextSetter
{
	
	public void print(Expr expr, StringBuffer out, ExprSerializer printer, NamespaceToPrefixResolver resolver, XmlConvention convention)
	{
		BinaryExpr oe = ((BinaryExpr)expr);
		Expr cexpr1 = oe.getOperands()[0];
		Expr cexpr2 = oe.getOperands()[1];
		Operator operator = oe.getOperator();
		
		printer.serialize(cexpr1, out, resolver, convention);
		printPart(out, 0);
		// Text set through setText overrides the expression's own operator for every expression
		// this instance prints.
		if (this.operator != null)
		{
			out.append(this.operator);
		}
		else
		{
			out.append(operatorText(operator));
		}
		printPart(out, 1);
		printer.serialize(cexpr2, out, resolver, convention);
	}
	
	private String operatorText(Operator operator)
	{
		if (operator == Operator.COMMA)
		{
			return ",";
		}
		else
		{
			// Every operator other than COMMA prints through its toString.
			return operator.toString();
		}
	}
	
	public void setText(String value)
	{
		this.operator = value;
	}
	
	/**
	 * While this is null, each expression's own operator is used.
	 */
	private String operator = null;
	
}
