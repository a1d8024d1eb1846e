/*
 * Evaluates to the number of bytes in one hexBinary argument, returned as a double. The argument
 * count is checked only when doubleValue runs, so a wrong count fails at evaluation rather than
 * construction.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;

/**
 * Returns the length in bytes of a hexBinary value.
 */
class TibcoHexLengthFunction extends AbstractDoubleTypeFunctionExpr
{

	private TibcoHexLengthFunction(ExpandedName name, Expr[] args)
	{
		super(name, args);
	}

	public double doubleValue(ExprFocus focus, ExprContext context) throws ExprException
	{
		if (m_args.length != 1)
			throw new ArgumentCountException(m_name);
		// Counts decoded bytes, not hex digits, so "FF00" gives 2.0.
		byte[] arg = ArgExec.hexBinaryValue(m_args, 0, focus, context, m_name);
		return arg.length;
	}

	static public FunctionCallExprConstructor constructor()
	{
		return new FunctionCallExprConstructor()
		{
			public Expr newInstance(ExpandedName name, Expr[] args)
			{
				return new TibcoHexLengthFunction(name, args);
			}
		};
	}
}
