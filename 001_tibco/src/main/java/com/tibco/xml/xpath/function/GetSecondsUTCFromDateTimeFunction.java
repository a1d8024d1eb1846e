package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;

/**
 * Implementation of fn:seconds-from-dateTime function - returns the seconds component of its argument in UTC,
 * returning an xs:decimal.
 *
 * [Definition: The <seconds component of a dateTime > is the seconds portion of its lexical representation. The seconds component takes values in the range 0 to 60 inclusive.]
 */
class GetSecondsUTCFromDateTimeFunction extends GetUTCComponentFromDateTimeFunction {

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
				return new GetSecondsUTCFromDateTimeFunction(name, args);
			}};
	}
	
	/**
	 * Unlike the UTC minute and month functions, this returns XsDecimal, not XsDouble, so 59.5
	 * seconds is kept exactly.
	 */
	@Override
	protected XmlAtomicValue getComponent(XsGregorian value) {
		return new XsDecimal(value.getSeconds());
	}

	/**
	 * Private, so instances come only from the factory returned by constructor().
	 */
	private GetSecondsUTCFromDateTimeFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}
}
