/*
 * Writes a function call as its name, part 0, "(", part 1, the arguments separated by commas, part
 * 2 and ")". Each argument is printed through the ExprSerializer. Extra tokens can be attached
 * around each comma through two maps keyed by the index of the argument before it. putChild and
 * getChild feed the tokens written before a comma, and setChild and removeChild feed those written
 * after it. The attached tokens persist in the instance across calls to print.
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
import com.tibco.xml.xquery.expr.FunctionCallExpr;
import com.tibco.yap.NodeIterator;
import com.tibco.yap.NodeStack;

import java.util.HashMap;

final class FunctionCallSerializer extends PartPrinter implements IndexedPartPrinter
{
   /**
    * Tokens printed before the comma that follows an argument, keyed by part.
    */
   private HashMap suffixes = new HashMap();

   /**
    * Tokens printed after the comma that follows an argument, keyed by part.
    */
   private HashMap prefixes = new HashMap();

   /**
    * For arguments a, b and c, the output is name, part 0, "(", part 1, a, tokens for index 0
    * before the comma, ",", tokens for index 0 after the comma, b, then the same for index 1, c,
    * part 2 and ")". Zero arguments give the name followed by "()" with the parts around the
    * parentheses. Any expression that is not a FunctionCallExpr raises IllegalArgumentException
    * naming its class.
    */
   public void print(Expr e, StringBuffer b, ExprSerializer pr, NamespaceToPrefixResolver nres,
      XmlConvention con)
   {
      if (e instanceof FunctionCallExpr)
      {
         FunctionCallExpr fce = (FunctionCallExpr) e;
         try
         {
            appendFunctionName(fce.getName(), nres, con, b);
         }
         catch (NamespaceNotFoundException ex)
         {
        	 throw new RuntimeWrapException(ex);
         }
         printPart(b, 0);
         b.append('(');
         printPart(b, 1);
         Expr[] args = e.getChildren();
         for (int i = 0; i < args.length; i++)
         {
            if (i > 0)
            {
               // The tokens around a comma are keyed by the argument before it, so the comma
               // between arguments 1 and 2 uses index 1.
               int last = i - 1;
               appendSuffix(b, last);
               b.append(',');
               appendPrefix(b, last);
            }
            pr.serialize(args[i], b, nres, con);
         }
         printPart(b, 2);
         b.append(')');
      }
      else
      {
         throw new IllegalArgumentException(e.getClass().getName());
      }
   }

   /**
    * The name is printed bare when it has no namespace or when its namespace equals the
    * convention's default function namespace. Otherwise it is printed with the resolver's prefix,
    * for example "p:f". A namespace the resolver cannot map is rethrown by print as
    * RuntimeWrapException.
    */
   private void appendFunctionName(ExpandedName name, NamespaceToPrefixResolver nres,
      XmlConvention con, StringBuffer b) throws NamespaceNotFoundException
   {
      String nsuri = name.getNamespaceURI();
      if (NoNamespace.isNoNamespaceURI(nsuri))
      {
         b.append(name.getLocalName());
      }
      else if (nsuri.equals(con.getDefaultNamespaceForFunctionNames()))
      {
         b.append(name.getLocalName());
      }
      else
      {
         b.append(nres.getPrefixForNamespaceURI(nsuri));
         b.append(":");
         b.append(name.getLocalName());
      }
   }

   /**
    * Stores the tokens written before the comma that follows argument partId, replacing any
    * earlier entry for that key.
    */
   public final void putChild(NodeStack tokens, int partId)
   {
      suffixes.put(partKey(partId), tokens);
   }

   public final NodeStack getChild(int partId)
   {
    	return (NodeStack) suffixes.get(partKey(partId));
   }

   /**
    * Stores the tokens written after the comma that follows argument partId, replacing any earlier
    * entry for that key.
    */
   public final void setChild(NodeStack tokens, int partId)
   {
      prefixes.put(partKey(partId), tokens);
   }

   /**
    * Reads the after-comma tokens with get, so the entry stays in the map and is printed again on
    * every later call.
    */
   public final NodeStack removeChild(int partId)
   {
    	return (NodeStack) prefixes.get(partKey(partId));
   }

   /**
    * If no tokens are stored for this index, nothing is added between the argument and the comma.
    */
   private final void appendSuffix(StringBuffer b, int partId)
   {
      NodeStack tokens = getChild(partId);
      if (tokens != null)
      {
         appendTokens(b, tokens);
      }
   }

   private final void appendPrefix(StringBuffer b, int partId)
   {
      NodeStack tokens = removeChild(partId);
      if (tokens != null)
      {
         appendTokens(b, tokens);
      }
   }

   /**
    * Appends the text of each token in iterator order, with no separator between tokens.
    */
   private final static void appendTokens(StringBuffer b, NodeStack tokens)
   {
      for (NodeIterator i = tokens.iterator(); i.hasNext();)
      {
         b.append(i.next().getText());
      }
   }
}
