/*
 * Maps the local name of a date, time or duration component function to a shared XQueryFunction
 * through a chain of exact string tests, and returns null for any other name. CoreFunctionLibrary
 * consults it after its own chain fails. Several names share one instance: for example, the day,
 * hours, minutes, month and year dateTime variants all return DateTimeExtractFunction, while the
 * seconds and timezone variants each have their own function.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.expr.FunctionResolver;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * Resolves the date, time and duration component functions by local name.
 */
class DateComponentFunctionLibrary implements FunctionResolver {

	
	private static final FunctionResolver INSTANCE = new DateComponentFunctionLibrary();
	
	public static final FunctionResolver getInstance() {
		return INSTANCE;
	}
	
	/**
	 * argCount is never read and the namespace of name is ignored, so only the local part decides
	 * the result; a null name throws at getLocalName.
	 */
	public XQueryFunction getFunction(ExpandedName name, int argCount) {
		String lname = name.getLocalName();
		
		// Tests are case-sensitive through String.equals, so "Day-From-Date" matches nothing and
		// reaches the final null.
		if ("day-from-date".equals(lname)) {
			return DateComponentFromDateFunction.getInstance();
		} else if ("day-from-dateTime".equals(lname)) {
			return DateTimeExtractFunction.getInstance();
		} else if ("days-from-duration".equals(lname)) {
			return DurationComponentFunction.getInstance();
		} else if ("hours-from-duration".equals(lname)) {
			return DurationComponentFunction.getInstance();
		} else if ("hours-from-dateTime".equals(lname)) {
			return DateTimeExtractFunction.getInstance();
		} else if ("hours-from-time".equals(lname)) {
			return TimeComponentFunction.getInstance();
		} else if ("minutes-from-time".equals(lname)) {
			return TimeComponentFunction.getInstance();
		} else if ("minutes-from-dateTime".equals(lname)) {
			return DateTimeExtractFunction.getInstance();
		} else if ("minutes-from-duration".equals(lname)) {
			return DurationComponentFunction.getInstance();
		} else if ("month-from-date".equals(lname)) {
			return DateComponentFromDateFunction.getInstance();
		} else if ("month-from-dateTime".equals(lname)) {
			return DateTimeExtractFunction.getInstance();
		} else if ("months-from-duration".equals(lname)) {
			return YearMonthDurationComponentFunction.getInstance();
		} else if ("seconds-from-time".equals(lname)) {
			return TypedPairFunction.getInstance();
		} else if ("seconds-from-dateTime".equals(lname)) {
			return SecondsFromDateTime.getInstance();
		} else if ("seconds-from-duration".equals(lname)) {
			return SecondsFromDurationFunction.getInstance();
		} else if ("timezone-from-date".equals(lname)) {
			return TimezoneFromDateFunction.getInstance();
		} else if ("timezone-from-dateTime".equals(lname)) {
			return TimezoneOffsetFunction.getInstance();
		} else if ("timezone-from-time".equals(lname)) {
			return TimezoneFromTimeFunction.getInstance();
		} else if ("year-from-date".equals(lname)) {
			return DateComponentFromDateFunction.getInstance();
		} else if ("year-from-dateTime".equals(lname)) {
			return DateTimeExtractFunction.getInstance();
		} else if ("years-from-duration".equals(lname)) {
			return YearMonthDurationComponentFunction.getInstance();
		}
		// Null tells CoreFunctionLibrary to try DateTimeFunctionResolver next.
		return null;
	}

	/**
	 * Private so that INSTANCE stays the only instance.
	 */
	private DateComponentFunctionLibrary() {
	}
}
