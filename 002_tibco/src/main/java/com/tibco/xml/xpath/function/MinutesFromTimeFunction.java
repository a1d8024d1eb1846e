package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.xquery.Expr;

/**
 * Expr class for a function giving the minutes of a time.
 */ 
class MinutesFromTimeFunction extends TimeComponentFunction {
	
	/**
	 * @return a Factory for the function
	 */
	public static FunctionCallExprConstructor factory() {
		// Each factory call builds a fresh expression over the given name and arguments.
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
				return new MinutesFromTimeFunction(functionName, arguments);
			}			
		};
	}

	/**
	 * @see TimeComponentFunction#computeFromTime(XsTime)
	 */
	@Override
	protected XmlAtomicValue computeFromTime(XsTime time) {
		// This is reached only with a non-empty value that has already been cast to time. The
		// result is the minutes wrapped as an xs:int.
		return new XsInt(time.getMinutes());
	}
	

	/**
	 * Constructor
	 */ 
	private MinutesFromTimeFunction(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}

}
