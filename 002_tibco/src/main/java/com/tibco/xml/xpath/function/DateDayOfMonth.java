package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;

/**
 * Returns the day of month of a date.
 */
class DateDayOfMonth extends DateComponentFunction {
	
	private DateDayOfMonth (ExpandedName functionName, Expr [] arguments) {
		super(functionName, arguments);
	}

	/**
	 * Create a Function Constructor, used to create
	 * instances of this function call. 
	 */
	public static FunctionCallExprConstructor createConstructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr [] arguments) {				
				return new DateDayOfMonth(functionName, arguments);
			}
			
		};
	}

	/**
	 * Hook for DateComponentFunction, given the already cast date. Returns the day of month as an
	 * xs:int, 1 to 31.
	 */
	@Override
	protected XmlAtomicValue extractFromDate(XsDate date) {
		return new XsInt(date.getDayOfMonth());
	}
}
