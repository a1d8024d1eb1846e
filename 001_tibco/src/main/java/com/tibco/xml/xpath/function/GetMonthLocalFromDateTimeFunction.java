package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;

/**
 * Implementation of fn:month-from-dateTime function - returns the month component of its argument.
 *
 * [Definition: The <month component of a dateTime > is the month component of its lexical representation.]
 */
class GetMonthLocalFromDateTimeFunction extends GetLocalComponentFromDateTimeFunction {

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
				return new GetMonthLocalFromDateTimeFunction(name, args);
			}};
	}
	
	/**
	 * Returns the one-based month from the lexical value as an XsInt, so March is 3. The UTC
	 * variant returns XsDouble.
	 */
	@Override
	protected XmlAtomicValue getComponent(XsDateTime value) {
		return new XsInt(value.getMonth());
	}

	/**
	 * Private, so instances come only from the factory returned by constructor().
	 */
	private GetMonthLocalFromDateTimeFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}
}
