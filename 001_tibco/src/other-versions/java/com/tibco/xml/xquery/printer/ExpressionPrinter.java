/*
 * Serializes an expression tree to text by finding a Printer for each node and letting it print.
 * Printers call back into serialize for their operands, so recursion runs through this class.
 * Printers are created from a DefaultPrinterRegistry according to the expression's type and cached
 * per expression in a HashMap. The PrinterCache methods let callers read, replace, remove or clear
 * those entries. A cached printer is reused along with any parts stored on it each time the same
 * expression is serialized again.
 */
package com.tibco.xml.xquery.printer;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xquery.expr.ExprCarrier;
import com.tibco.xml.xquery.expr.ExprLeafImpl;
import com.tibco.xml.xquery.expr.ExprMarker;
import com.tibco.xml.xquery.expr.ExprSerializer;
import com.tibco.xml.xquery.expr.ExprTag;
import com.tibco.xml.xquery.expr.ExprVariant;
import com.tibco.xml.xquery.expr.DecimalExpr;
import com.tibco.xml.xquery.expr.ExpandedNameExpr;
import com.tibco.xml.xquery.expr.StringExpr;
import com.tibco.xml.xquery.expr.AtomicExpr;
import com.tibco.xml.xquery.expr.BinaryExpr;
import com.tibco.xml.xquery.expr.PrinterCache;
import com.tibco.xml.xquery.expr.UnaryExpr;
import com.tibco.xml.xquery.expr.FunctionCallExpr;
import com.tibco.xml.xquery.expr.Printer;
import com.tibco.xml.xquery.expr.VariableExpr;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.PathStepExpr;

import java.util.HashMap;

public class ExpressionPrinter implements PrinterCache, ExprSerializer
{
	
	/**
	 * A null expression appends nothing. Cache lookup uses the expression's equals and hashCode,
	 * so equal expressions share one printer.
	 */
	public void serialize(Expr expr, StringBuffer out, NamespaceToPrefixResolver resolver, XmlConvention convention)
	{
		if (expr != null)
		{
			if (cache.containsKey(expr))
			{
				Printer printer = (Printer)cache.get(expr);
				printer.print(expr, out, this, resolver, convention);
			}
			else
			{
				Printer printer = createPrinter(expr);
				if (printer != null)
				{
					cache.put(expr, printer);
					printer.print(expr, out, this, resolver, convention);
				}
				else
				{
					out.append(StripQualifiers.strip(expr.getClass().getName()));
				}
			}
		}
	}
	
	// Picks the printer for the expression's kind from the registry.
	private Printer createPrinter(Expr expr)
	{
		// The first matching type wins. For example, an expression that is both a StringExpr and
		// an AtomicExpr gets the string literal printer.
		if (expr instanceof ExprVariant)
		{
			return printers.parenthesizedPrinter();
		}
		else if (expr instanceof FunctionCallExpr)
		{
			return printers.unaryPrinter();
		}
		else if (expr instanceof StringExpr)
		{
			return printers.stringLiteralPrinter();
		}
		else if (expr instanceof AtomicExpr)
		{
			return printers.atomicPrinter();
		}
		else if (expr instanceof DecimalExpr)
		{
			return printers.forPrinter();
		}
		else if (expr instanceof PathStepExpr)
		{
			return printers.pathStepPrinter();
		}
		else if (expr instanceof ExprCarrier)
		{
			return printers.quantifiedPrinter();
		}
		else if (expr instanceof VariableExpr)
		{
			return printers.variablePrinter();
		}
		else if (expr instanceof ExprTag)
		{
			return printers.filterPrinter();
		}
		else if (expr instanceof ExprMarker)
		{
			return printers.ifPrinter();
		}
		else if (expr instanceof ExpandedNameExpr)
		{
			return printers.booleanPrinter();
		}
		else if (expr instanceof BinaryExpr)
		{
			return printers.operatorPrinter();
		}
		else if (expr instanceof UnaryExpr)
		{
			return printers.pathPrinter();
		}
		else if (expr instanceof ExprLeafImpl)
		{
			return printers.parenthesizedPrinter();
		}
		else 
		{
			if (expr == null)
			{
				throw new NullPointerException(expr.getClass().getName());
			}
			// Unmatched non-null types throw UnsupportedOperationException carrying the class
			// name.
			if (expr != null)
			{
				throw new UnsupportedOperationException(expr.getClass().getName());
			}
			
		}
		
		return null;
	}
	
	/**
	 * Reads the cache only and creates no printer, so it returns null for an expression that was
	 * never serialized or cached.
	 */
	public Printer compile(Expr expr)
	{
	    return (Printer)cache.get(expr);
	}

	/**
	 * Replaces the printer that serialize would otherwise create or reuse for this expression and
	 * any equal one.
	 */
	public void cachePrinter(Expr expr, Printer printer)
	{
	    cache.put(expr, printer);
	}
	
	public Printer removePrinter(Expr expr)
	{
	    return (Printer)cache.remove(expr);
	}
	
	public void clearCache()
	{
	    cache.clear();
	}
	
	/**
	 * Keys are expressions and values their Printer objects. HashMap is not synchronized.
	 */
	private final PrinterRegistry printers = new DefaultPrinterRegistry();
	private final HashMap cache = new HashMap();
	
}
