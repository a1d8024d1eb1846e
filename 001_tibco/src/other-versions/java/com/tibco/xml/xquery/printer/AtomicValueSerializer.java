/*
 * Writes an atomic expression as the string form of its value, with no surrounding tokens or
 * quoting; it is the implementation of AtomicValueSerializerType.
 */
package com.tibco.xml.xquery.printer;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xquery.expr.AtomicExpr;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprSerializer;

final class AtomicValueSerializer extends PartPrinter implements AtomicValueSerializerType
{
   public void print(Expr e, StringBuffer b, ExprSerializer pr, NamespaceToPrefixResolver nres,
      XmlConvention con)
   {
      // The cast means any Expr that is not an AtomicExpr fails here with a ClassCastException.
      b.append(((AtomicExpr) e).getValue().castAsString());
   }
}
