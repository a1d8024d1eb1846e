/*
 * Implements a two-argument URI-escaping call whose result is produced as a Java string. The first
 * argument gives the text and the second a flag, and both are handed to UnicodeSupport.escapeUri.
 */
package com.tibco.xml.xpath.function;

import com.tibco.util.UnicodeSupport;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

/**
 * fn:escape-uri.
 * fn:escape-uri($uri-part as xs:string?, $escape-reserved as xs:boolean) as xs:string
 * 
 */
final class EscapeUriFn extends StringFunctionExpr {
	private EscapeUriFn(ExpandedName name, Expr[] args) {
		super(name, args);
	}

	/**
	 * Constructor for use by FunctionCallExpression
	 */
	public static FunctionCallExprConstructor getConstructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
				return new EscapeUriFn(functionName, arguments);
			}
		};
	}
	/**
	 * The argument count is checked on each evaluation, not at construction.
	 */
	public String stringValue(ExprFocus focus, ExprContext data) throws ExprException {
		if (arguments.length == 2) {
			String arg0;
			try {
				// This argument is evaluated before the flag, so an error in argument 0 is
				// reported even when argument 1 would also fail.
				arg0 = arguments[0].stringValue(focus, data);
			} catch (ExprException e) {
				throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
			}
			boolean escapeReserved;
			try {
				// The flag is read through booleanValue, and its errors are tagged with index 1.
				escapeReserved = arguments[1].booleanValue(focus, data);
			} catch (ExprException e) {
				throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, e);
			}
			return UnicodeSupport.escapeUri(arg0, escapeReserved);
		}
		else {
			throw new FunctionCallExceptionRequiresTwoArgs(functionName);
		}
	}
}
