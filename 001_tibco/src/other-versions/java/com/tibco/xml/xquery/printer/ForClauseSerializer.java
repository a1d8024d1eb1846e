/*
 * Writes a for clause and, by recursion, any for clauses nested in its return expression. For each
 * clause it emits "for", "$", the variable name, "in", the sequence expression and then either ","
 * or "return", with the numbered parts placed between these keywords. Each nested clause takes its
 * printer from the ExprSerializer, and that printer's flag decides whether the next nested clause
 * joins the current one with a comma or starts a fresh "return for". The serializer is stateless
 * apart from that flag.
 */
package com.tibco.xml.xquery.printer;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver.NamespaceNotFoundException;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprSerializer;
import com.tibco.xml.xquery.expr.ExpandedNameExpr;

class ForClauseSerializer extends PartPrinter implements BooleanPrinter
{
   public void print(Expr e, StringBuffer b, ExprSerializer pr, NamespaceToPrefixResolver nres,
      XmlConvention con)
   {
      appendForClause(e, b, pr, nres, con, false);
   }

   /**
    * The continued argument suppresses the "for" keyword, so a clause reached through a comma
    * reads "$y in B" rather than "for $y in B". The printer is looked up again for each clause, so
    * every nested clause uses its own flag and parts, not those of the outer clause.
    */
   private static void appendForClause(Expr clause, StringBuffer b, ExprSerializer pr,
      NamespaceToPrefixResolver nres, XmlConvention con, boolean continued)
   {
      ExpandedNameExpr e = (ExpandedNameExpr) clause;
      BooleanPrinter ap = (BooleanPrinter) pr.compile(e);

      // Child 0 is the sequence after "in" and child 1 is the body, which is either another for
      // clause or the final return expression.
      Expr sequenceExpr = e.getChildren()[0];
      Expr nextExpr = e.getChildren()[1];
      ExpandedName name = e.getExpandedName();

      if (!continued)
         b.append("for");
      printAll(b, ap.getPart(0));
      b.append("$");
      printAll(b, ap.getPart(1));
      try
      {
         appendVariableName(name, nres, b);
      }
      catch (NamespaceNotFoundException ex)
      {
    	  throw new RuntimeWrapException(ex);
      }
      printAll(b, ap.getPart(2));
      b.append("in");
      printAll(b, ap.getPart(3));
      pr.serialize(sequenceExpr, b, nres, con);
      printAll(b, ap.getPart(4));
      // A nested ExpandedNameExpr is printed as a further for clause. With the flag true, "for $x
      // in A" followed by a nested "$y in B" whose body is C prints as "for $x in A, $y in B
      // return C", with spacing coming from the parts. With the flag false it prints as "for $x in
      // A return for $y in B return C".
      if (nextExpr instanceof ExpandedNameExpr)
      {
         if (ap.getFlag())
         {
            b.append(",");
            printAll(b, ap.getPart(5));
            appendForClause(nextExpr, b, pr, nres, con, true);
         }
         else
         {
            b.append("return");
            printAll(b, ap.getPart(5));
            appendForClause(nextExpr, b, pr, nres, con, false);
         }
      }
      else
      {
         b.append("return");
         printAll(b, ap.getPart(5));
         pr.serialize(nextExpr, b, nres, con);
      }
   }

   /**
    * Prints prefix:local when the name has a namespace and only the local name when it has none. A
    * namespace the resolver cannot map raises NamespaceNotFoundException, which the caller wraps.
    */
   private static void appendVariableName(ExpandedName name, NamespaceToPrefixResolver nres,
      StringBuffer b) throws NamespaceNotFoundException
   {
      if (!NoNamespace.isNoNamespaceURI(name.getNamespaceURI()))
      {
         b.append(nres.getPrefixForNamespaceURI(name.getNamespaceURI()));
         b.append(":");
      }
      b.append(name.getLocalName());
   }

   /**
    * Set through setFlag and read by appendForClause via the compiled printer; true joins the
    * following nested clause with a comma.
    */
   private boolean continued = false;
   public void setFlag(boolean flag)
   {
      this.continued = flag;
   }
   
   public boolean getFlag()
   {
      return continued;
   }
}
