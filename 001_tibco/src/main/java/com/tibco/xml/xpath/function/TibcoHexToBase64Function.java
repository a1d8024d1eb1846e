/*
 * Re-encodes one hexBinary argument as Base64 text. ArgExec decodes the hex to bytes, and
 * XsBase64Binary.toString encodes those bytes. The argument count is checked only when stringValue
 * runs.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;

/**
 * Returns the Base64 representation of the supplied hexBinary value.
 */
class TibcoHexToBase64Function extends AbstractStringTypeFunction
{
	private TibcoHexToBase64Function(ExpandedName name, Expr[] args)
	{
		super(name, args);
	}

	public String stringValue(ExprFocus focus, ExprContext context) throws ExprException
	{
		// Any count other than one, including zero, throws before the argument is evaluated.
		if (m_args.length != 1)
			throw new ArgumentCountException(m_name);

		byte[] arg = ArgExec.hexBinaryValue(m_args, 0, focus, context, m_name);
		return XsBase64Binary.toString(arg);
	}

	static public FunctionCallExprConstructor constructor()
	{
		return new FunctionCallExprConstructor()
		{
			public Expr newInstance(ExpandedName name, Expr[] args)
			{
				return new TibcoHexToBase64Function(name, args);
			}
		};
	}
}
