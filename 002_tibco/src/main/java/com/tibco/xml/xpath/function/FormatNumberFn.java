/*
 * Formats a number with a DecimalFormat pattern and returns the text as an XsString. Argument 0 is
 * converted through NumberFn.evaluate and cast to double, and argument 1 is read as the pattern
 * string. Formatting uses US symbols, so the output does not vary with the JVM locale.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.impl.NumberFn;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** implements format-number(value,format) */
class FormatNumberFn extends FunctionCallBase {
	/**
	 * Constructor for use by FunctionCallExpression
	 */
	private FormatNumberFn(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}

	/**
	 * Return a constructor which can be used to instanciate FunctionCallExprs using this function.
	 * @return The constructor.
	 */
	public static FunctionCallExprConstructor getConstructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
				return new FormatNumberFn(functionName, arguments);
			}
		};
	}
	
	/**
	 * @see com.tibco.xml.xquery.Expr#execute(ExprFocus, ExprContext)
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext data) throws ExprException {
		if (arguments.length == 2) {
			double value;
			try {
				// NumberFn.evaluate turns the argument's sequence into a number, using the
				// context's load configuration and legacy flag, before the double cast.
				value = NumberFn.evaluate(arguments[0].execute(focus, data), data.getLoadConfig(), data.isLegacyMode()).castAsDouble();
			} catch (ExprException e) {
				throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
			}
			
			String formatting;
			try {
				formatting = arguments[1].stringValue(focus, data);
			} catch (ExprException e) {
				throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, e);
			}
			
			// With US symbols installed before the pattern is applied, the localized pattern reads
			// '.' as the decimal separator and ',' as the grouping separator.
			DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
			DecimalFormat format = new DecimalFormat();
			format.setDecimalFormatSymbols(decimalFormatSymbols);
			// If formatting is null, the format keeps the default-locale pattern it was created
			// with, but with US symbols.
			if (formatting!=null)
				format.applyLocalizedPattern(formatting);
			// A new DecimalFormat is built on each call, so no formatter is shared between calls.
			String formatted = format.format(value);
			return new XsString(formatted);
		}
		else {
			throw new FunctionCallException(new StringBuilder(String.valueOf(functionName.getLocalName())).append(" function requires no arguments.").toString());
		}
	}
}
