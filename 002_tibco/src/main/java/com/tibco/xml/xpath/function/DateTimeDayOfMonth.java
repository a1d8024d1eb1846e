package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;

/**
 * Returns the day of month of a dateTime.
 */
class DateTimeDayOfMonth extends DateTimeComponentFunction {
	
	private DateTimeDayOfMonth (ExpandedName functionName, Expr [] arguments) {
		super(functionName, arguments);
	}

	/**
	 * Create a Function Constructor, used to create
	 * instances of this function call. 
	 */
	public static FunctionCallExprConstructor createConstructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr [] arguments) {				
				return new DateTimeDayOfMonth(functionName, arguments);
			}
			
		};
	}

	/**
	 * Hook for DateTimeComponentFunction, given the already cast dateTime. Returns the day of
	 * month as an xs:int, 1 to 31.
	 */
	@Override
	protected XmlAtomicValue computeFromDateTime(XsDateTime date) {
		return new XsInt(date.getDayOfMonth());
	}
}
