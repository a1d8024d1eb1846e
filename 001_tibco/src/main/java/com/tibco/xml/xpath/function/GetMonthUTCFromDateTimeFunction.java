package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;

/**
 * Implementation of fn:month-from-dateTime function - returns the month component of its argument.
 *
 * [Definition: The <month component of a dateTime > is the month component of its lexical representation in UTC, i.e. the month component after normalization to UTC]
 */
class GetMonthUTCFromDateTimeFunction extends GetUTCComponentFromDateTimeFunction {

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
				return new GetMonthUTCFromDateTimeFunction(name, args);
			}};
	}
	
	/**
	 * Returns the month after normalization to UTC, per the definition above, as an XsDouble, so
	 * June yields 6.0.
	 */
	@Override
	protected XmlAtomicValue getComponent(XsGregorian value) {
		return XsDouble.makeDouble(value.getMonth());
	}

	/**
	 * Private, so instances come only from the factory returned by constructor().
	 */
	private GetMonthUTCFromDateTimeFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}
}
