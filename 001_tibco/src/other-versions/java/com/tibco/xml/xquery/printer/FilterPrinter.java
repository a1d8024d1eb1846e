/*
 * Prints a filter expression as the context followed by the predicate in square brackets. Output
 * order is context, part 0, '[', part 1, predicate, part 2, ']', so with no parts set it gives
 * a[b].
 */
package com.tibco.xml.xquery.printer;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprSerializer;
import com.tibco.xml.xquery.expr.ExprTag;

final class FilterPrinter extends PartPrinter implements PathSerializerType
{
	
	public void print(Expr expr, StringBuffer out, ExprSerializer printer, NamespaceToPrefixResolver resolver, XmlConvention convention)
	{
		// Operand 0 is the context and operand 1 the predicate. Fewer than two operands throws
		// ArrayIndexOutOfBoundsException.
		Expr context = ((ExprTag)expr).getOperands()[0];
		Expr predicate = ((ExprTag)expr).getOperands()[1];
		
		printer.serialize(context, out, resolver, convention);
		printPart(out, 0);
		out.append('[');
		printPart(out, 1);
		printer.serialize(predicate, out, resolver, convention);
		printPart(out, 2);
		out.append(']');
	}
	
}
