/*
 * Prints a variable reference as '$', then stored part 0, then the variable's local name. When the
 * name has a namespace, the resolver's prefix and a colon come before the local name.
 */
package com.tibco.xml.xquery.printer;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprSerializer;
import com.tibco.xml.xquery.expr.VariableExpr;

class VariablePrinter extends PartPrinter implements ArgumentSerializerType
{
	
	public void print(Expr expr, StringBuffer out, ExprSerializer printer, NamespaceToPrefixResolver resolver, XmlConvention convention)
	{
		out.append('$');
		printPart(out, 0);
		// An expression other than VariableExpr throws IllegalArgumentException, after '$' and
		// part 0 have already been appended to out.
		if (expr instanceof VariableExpr)
		{
			ExpandedName name = ((VariableExpr)expr).getName();
			try
			{
				printQName(name, resolver, out);
			}
			catch (NamespaceToPrefixResolver.NamespaceNotFoundException ex)
			{
				// A namespace the resolver cannot map is rethrown unchecked as
				// RuntimeWrapException.
				throw new RuntimeWrapException(ex);
			}
		}
		else
		{
			throw new IllegalArgumentException(expr.getClass().getName());
		}
	}
	
	private static void printQName(ExpandedName qname, NamespaceToPrefixResolver resolver, StringBuffer out) throws NamespaceToPrefixResolver.NamespaceNotFoundException
	{
		// A name in no namespace prints bare, as $x. Otherwise it prints as $p:x, where p is the
		// resolver's prefix for the URI.
		if (!NoNamespace.isNoNamespaceURI(qname.getNamespaceURI()))
		{
			out.append(resolver.getPrefixForNamespaceURI(qname.getNamespaceURI()));
			out.append(":");
		}
		out.append(qname.getLocalName());
	}
	
}
