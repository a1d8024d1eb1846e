/*
 * Prints a conditional from operands 0, 1 and 2 (the condition, the then branch and the else
 * branch), with stored parts 0 to 6 inserted around the keywords and parentheses. Output order is
 * 'if', part 0, '(', part 1, condition, part 2, ')', part 3, 'then', part 4, then branch, part 5,
 * 'else', part 6, else branch. With no parts set there is no spacing, so it prints
 * if(c)thenaelseb.
 */
package com.tibco.xml.xquery.printer;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprMarker;
import com.tibco.xml.xquery.expr.ExprSerializer;

class IfExprPrinter extends PartPrinter implements FilterSerializerType
{
	
	public void print(Expr expr, StringBuffer out, ExprSerializer printer, NamespaceToPrefixResolver resolver, XmlConvention convention)
	{
		Expr operator = ((ExprMarker)expr).getOperands()[0];
		Expr thenExpr = ((ExprMarker)expr).getOperands()[1];
		Expr elseExpr = ((ExprMarker)expr).getOperands()[2];
		
		out.append("if");
			printPart(out, 0);
			out.append("(");
			printPart(out, 1);
			printer.serialize(operator, out, resolver, convention);
			printPart(out, 2);
			out.append(")");
		printPart(out, 3);
		out.append("then");
			printPart(out, 4);
			printer.serialize(thenExpr, out, resolver, convention);
			printPart(out, 5);
		out.append("else");
			printPart(out, 6);
			printer.serialize(elseExpr, out, resolver, convention);
	}
	
}
