/*
 * Decodes a hexBinary argument to bytes and builds a String from them with a named charset. Both
 * the argument count and the charset name are checked only at evaluation, and each failure
 * surfaces as an expression error.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.OneOrTwoArgsError;

import java.io.UnsupportedEncodingException;

/**
 * Returns the string decoded from the supplied hexBinary value. The first
 * argument is the hex value, the optional second argument the charset
 * (UTF-8 when absent).
 */
class TibcoHexToStringFunction extends AbstractStringTypeFunction
{
	private TibcoHexToStringFunction(ExpandedName name, Expr[] args)
	{
		super(name, args);
	}

	public String stringValue(ExprFocus focus, ExprContext context) throws ExprException
	{
		byte[] arg;
	    String charset;

	    // In the two-argument branch the hex argument is evaluated before the charset, so a bad
	    // hex value fails first.
	    if (m_args.length == 1) {
            arg = ArgExec.hexBinaryValue(m_args, 0, focus, context, m_name);
	        charset = "UTF-8";
	    }
	    else if (m_args.length == 2) {
            arg = ArgExec.hexBinaryValue(m_args, 0, focus, context, m_name);
            charset = ArgExec.stringValue(m_args, 1, focus, context, m_name);
	    }
	    else {
	        // Zero arguments, or three or more, throw before any argument is evaluated.
	        throw new OneOrTwoArgsError(m_name);
	    }
	    
        try {
            // String(byte[], String) looks up the charset by name and throws
            // UnsupportedEncodingException for an unknown name. Bytes that are invalid in a known
            // charset do not throw; they are replaced during decoding.
            return new String(arg, charset);
        }
        catch (UnsupportedEncodingException e) {
            // Rewraps the failure with the rejected charset name in the message and keeps the
            // original exception as the cause.
            throw new ExprException("Unsupported encoding: "+charset, e);
        }
	}

	static public FunctionCallExprConstructor constructor()
	{
		return new FunctionCallExprConstructor()
		{
			public Expr newInstance(ExpandedName name, Expr[] args)
			{
				return new TibcoHexToStringFunction(name, args);
			}
		};
	}
}
