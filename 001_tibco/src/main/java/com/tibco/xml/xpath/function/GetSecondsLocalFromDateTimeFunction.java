package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.xquery.Expr;

/**
 * Implementation of fn:seconds-from-dateTime function - returns the seconds component of its argument, returning 
 * an xs:decimal. The seconds component will be in the value space defined for xs:dateTime in the local time zone
 * of the argument.
 *
 * [Definition: The <seconds component of a dateTime > is the seconds portion of its lexical representation. The seconds component takes values in the range 0 to 60 inclusive.]
 */
class GetSecondsLocalFromDateTimeFunction extends GetLocalComponentFromDateTimeFunction {

	/**
	 * Factory for this function. Each newInstance call builds a new expression for the given name
	 * and arguments.
	 */
	static public FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			private final void initialize() {
			}
			{initialize();}

			@Override
			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new GetSecondsLocalFromDateTimeFunction(name, args);
			}};
	}
	
	/**
	 * Seconds are read in the argument's local time zone and range from 0 to 60 inclusive.
	 * XsDecimal keeps fractions, so 12.25 seconds stays 12.25.
	 */
	@Override
	protected XmlAtomicValue getComponent(XsDateTime value) {
		return new XsDecimal(value.getSeconds());
	}

	/**
	 * Private, so instances come only from the factory returned by constructor().
	 */
	private GetSecondsLocalFromDateTimeFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}
}
