package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;

/**
 * Implementation of fn:month-from-date function - returns the month component of its argument
 *
 * [Definition: The <month component of a date > is an integer between 1 and 12]
 */
class GetMonthUTCFromDateFunction extends GetUTCComponentFromDateFunction {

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
				return new GetMonthUTCFromDateFunction(name, args);
			}};
	}
	
	/**
	 * Month is one-based, 1 to 12, but is returned as an XsDouble, so December yields 12.0.
	 */
	@Override
	protected XmlAtomicValue getComponent(XsGregorian value) {
		return XsDouble.makeDouble(value.getMonth());
	}

	/**
	 * Private, so instances come only from the factory returned by constructor().
	 */
	private GetMonthUTCFromDateFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}
}
