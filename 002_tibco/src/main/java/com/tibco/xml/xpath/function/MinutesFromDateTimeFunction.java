package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;

/**
 * Expr class for a function giving the minutes of a dateTime.
 */ 
class MinutesFromDateTimeFunction extends DateTimeComponentFunction {
    
	/**
	 * @return a factory for the function
	 */ 
	public static FunctionCallExprConstructor factory() {
		// Each factory call builds a fresh expression over the given name and arguments.
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
				return new MinutesFromDateTimeFunction(functionName, arguments);
			}			
		};
	}

	/**
	 * @see DateTimeComponentFunction#computeFromDateTime(XsDateTime)
	 */
	@Override
	protected XmlAtomicValue computeFromDateTime(XsDateTime dateTime) {
		// This is reached only with a non-empty value that has already been cast to dateTime. The
		// result is the minutes wrapped as an xs:int.
		return new XsInt(dateTime.getMinutes());
	}
	

	/**
	 * Constructor
	 */ 
	private MinutesFromDateTimeFunction(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}
	

}
