/*
 * Writes a DecimalExpr as the string cast of its decimal value followed by a fixed suffix; any
 * other expression fails the cast.
 */
package com.tibco.xml.xquery.printer;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xquery.expr.DecimalExpr;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprSerializer;

final class StringLiteralSerializer extends PartPrinter implements ExprPrinterType
{
	/**
	 * Set once in the constructor; the only constructor sets it to the empty string, so the output
	 * is just the decimal text.
	 */
	private final String suffix;
	
   public void print(Expr e, StringBuffer b, ExprSerializer pr, NamespaceToPrefixResolver nres,
      XmlConvention con)
   {
      DecimalExpr lit = (DecimalExpr) e;
      b.append(lit.getDecimal().castAsString());
      b.append(suffix);
   }
   
   StringLiteralSerializer()
   {
      this.suffix = "";
   }
}
