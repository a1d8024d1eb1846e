/*
 * Writes three kinds of expression with delimiters around them. An ExprVariant prints as
 * parentheses around its first child, and an ExprLeafImpl prints as empty parentheses. An
 * AnnotatedExpr prints as its annotation text inside "<<" and ">>". In every case part 0 is placed
 * after the opening delimiter and part 1 before the closing one.
 */
package com.tibco.xml.xquery.printer;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xquery.expr.AnnotatedExpr;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprLeafImpl;
import com.tibco.xml.xquery.expr.ExprSerializer;
import com.tibco.xml.xquery.expr.ExprVariant;

class ParenthesizedSerializer extends PartPrinter implements ParenthesizedSerializerType
{
	   /**
		 * Prints parenthesized expressions, empty parentheses and
		 *   annotated expressions enclosed in "<<" and ">>".
		 */
	   public void print(Expr e, StringBuffer b, ExprSerializer pr, NamespaceToPrefixResolver nres,
		       XmlConvention con)
		   {
		      if (e instanceof ExprVariant)
		      {
				   b.append('(');
				   printPart(b, 0);				   
				   Expr[] children = e.getChildren();
		         // Only child 0 is serialized; any further children are not printed.
		         pr.serialize(children[0], b, nres, con);
					printPart(b, 1);
				   b.append(')');   
		      }
		      else if (e instanceof ExprLeafImpl)
		      {
				   b.append('(');
				   printPart(b, 0);				   
				   printPart(b, 1);
				   b.append(')');   
		      }
		      else if (e instanceof AnnotatedExpr)
		      {
				   b.append("<<");
				   printPart(b, 0);
		         AnnotatedExpr ae = (AnnotatedExpr) e;
		         // The annotation is appended as it is, without being serialized as an expression.
		         b.append(ae.getAnnotation());
			      printPart(b, 1);
				   b.append(">>");

		      }
		      else
		      {
		         // Any other expression type raises IllegalArgumentException naming its class.
		         throw new IllegalArgumentException(e.getClass().getName());
		      }
	   }
	}
