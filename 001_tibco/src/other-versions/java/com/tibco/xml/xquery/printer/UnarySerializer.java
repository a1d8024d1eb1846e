/*
 * Writes a unary plus or minus expression as its operator symbol, then part 0, then its single
 * operand serialized through the ExprSerializer.
 */
package com.tibco.xml.xquery.printer;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprSerializer;
import com.tibco.xml.xquery.expr.UnaryExpr;
import com.tibco.xml.xquery.expr.UnaryOperator;

final class UnarySerializer extends PartPrinter implements AdditivePrinterType
{
   public void print(Expr e, StringBuffer b, ExprSerializer pr, NamespaceToPrefixResolver nres,
      XmlConvention con)
   {
      UnaryExpr ue = (UnaryExpr) e;
      // Only child 0 is used as the operand.
      Expr operandExpr = ue.getChildren()[0];

      // The symbol comes before part 0, so for MINUS applied to 5 with an empty part the output is
      // "-5".
      b.append(operatorSymbol(ue.getOperator()));
      printPart(b, 0);
      pr.serialize(operandExpr, b, nres, con);
   }

   /**
    * PLUS maps to "+" and MINUS maps to "-". Any other operator raises
    * UnsupportedOperationException carrying the operator's string form, and in that case nothing
    * has been appended to the buffer yet.
    */
   private String operatorSymbol(UnaryOperator op)
   {
      if (op == UnaryOperator.PLUS)
      {
         return "+";
      }
      else if (op == UnaryOperator.MINUS)
      {
         return "-";
      }
      else
      {
         throw new UnsupportedOperationException(op.toString());
      }
   }
}
