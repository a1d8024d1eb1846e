package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresNoArgs;

/**
 * Provides the functionality of fn:current-dateTime().
 * 
 */
final class CurrentDateTimeFn extends FunctionCallBase {
	/**
	 * Instances are made only through getConstructor.
	 */
	private CurrentDateTimeFn(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}

	/**
	 * Constructor for use by FunctionCallExpression
	 */
	public static FunctionCallExprConstructor getConstructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
				return new CurrentDateTimeFn(functionName, arguments);
			}
		};
	}
	
	/**
	 * All three evaluation paths share this check, so any argument count other than zero fails the
	 * same way whether a sequence, a typed value or a string is asked for. The time comes from the
	 * context, not from a clock read here.
	 */
	private XsDateTime currentDateTime(ExprContext data) throws ExprException {
		if (arguments.length == 0) {
			return data.currentDateTimeFunction();
		}
		else {
			throw new FunctionCallExceptionRequiresNoArgs(functionName);
		}
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#execute(ExprFocus, ExprContext)
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext data) throws ExprException {
		return currentDateTime(data);
	}

	/**
	 * Overridden to return XsDateTime since that is what the function returns.
	 * @see com.tibco.xml.xquery.Expr#typedValue(ExprFocus, ExprContext)
	 */
	@Override
	public XmlTypedValue typedValue(ExprFocus focus, ExprContext data) throws ExprException {
		return currentDateTime(data);
	}

	/**
	 * Overridden return a string representation of the XsDateTime returned by the function. 
	 * @see com.tibco.xml.xpath.function.FunctionCallBase#stringValue(ExprFocus, ExprContext)
	 */
	@Override
	public String stringValue(ExprFocus focus, ExprContext data) throws ExprException {
		// Gives the lexical form of the dateTime rather than a formatted date.
		return currentDateTime(data).castAsString();
	}
}
