/*
 * Implements escape-uri(uri, flag). stringValue checks for exactly two arguments, evaluates the
 * first as a string and the second as a boolean, and returns what UrlEncoder.encode makes of the
 * pair.
 */
package com.tibco.xml.xpath.function;

import com.tibco.util.UrlEncoder;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.TwoArgsError;
import com.tibco.xml.xquery.error.DynamicArgumentError;

/**
 * The "escape-uri()" function.
 */
final class EscapeUriFunction extends AbstractStringTypeFunction
{
	public static FunctionCallExprConstructor constructor()
	{
		return new FunctionCallExprConstructor() {
			{
				initEscapeUri();
			}

			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new EscapeUriFunction(name, args);
			}

			private final void initEscapeUri() {}
		};
	}

	/**
	 * Private constructor.
	 * To construct, use {@link #constructor}.
	 * @param name the function name
	 * @param args the arguments
	 */
	private EscapeUriFunction(ExpandedName name, Expr[] args)
	{
		super(name, args);
	}

	/**
	 * 
	 * @see com.tibco.xml.xquery.Expr#stringValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public String stringValue(ExprFocus focus, ExprContext context)
			throws ExprException
	{
		// Arity is checked before anything is evaluated, so a wrong count never runs either
		// argument expression.
		if (m_args.length != 2) { throw new TwoArgsError(m_name); }
	
		String uri;
		try {
			uri   = m_args[0].stringValue(focus, context);
		} catch (ExprException e) {
			// Failures are tagged with the zero-based argument position, 0 here and 1 for the flag
			// below.
			throw new DynamicArgumentError(0, m_name, e);
		}
		boolean b;
		try {
			b = m_args[1].booleanValue(focus, context);
		} catch (ExprException e) {
			throw new DynamicArgumentError(1, m_name, e);
		}
		// The boolean flag goes to UrlEncoder.encode unchanged, which decides how it affects the
		// escaping.
		return UrlEncoder.encode(uri, b);
	}
}
