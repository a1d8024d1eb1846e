package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Returns true if a given string correctly represents 
 * a date-time value that conforms to the string pattern 
 * as determined by java.text.SimpleDateFormat.
 */
final class DateFormatValid extends AbstractFunctionExpr {
	
	private DateFormatValid(ExpandedName name, Expr[] args) {
		super(name, args);
	}
	
	public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new DateFormatValid(name, args);
            }
        };
    }

	/**
	 * Both boolean views share one evaluation path, so they always agree.
	 */
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		return toXmlBoolean(focus, context);
	}
	
	public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		return toXmlBoolean(focus, context);
	}
	
	private boolean toXmlBoolean(ExprFocus focus, ExprContext context) throws ExprException {
		// The pattern comes first and the value to test second.
		if(args.length == 2) {
			String pattern = FunctionArgs.evalString(args, 0, focus, context, name);
			String dateValue = FunctionArgs.evalString(args, 1, focus, context, name);
			SimpleDateFormat format;
			try {
				// A malformed pattern is an error, not a false result.
				format = new SimpleDateFormat(pattern);
			}
			catch (IllegalArgumentException e) {
				throw new FunctionCallExceptionIllegalArgument(name, e);
			}
			// Calling setLenient(false) will tell the SimpleDateFormat parser to 
			// perform a strict parse of the date string, 
			// i.e. "Jan 32" will be parsed as invalid. 
			format.setLenient(false);
			
			// A failed parse gives null; the whole value must be consumed for it to match the pattern,
			// so with "yyyy-MM-dd" the value "2020-01-01xyz" is not valid.
			ParsePosition position = new ParsePosition(0);
			return format.parse(dateValue, position) != null && position.getIndex() == dateValue.length();
		}
		throw new FunctionCallExceptionRequiresTwoArgs(name);
	}
}
