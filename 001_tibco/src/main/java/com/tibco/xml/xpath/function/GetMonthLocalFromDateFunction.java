package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;

/**
 * Implementation of fn:month-from-date function - returns the month component of its argument
 *
 * [Definition: The <month component of a date > is an integer between 1 and 12]
 */
class GetMonthLocalFromDateFunction extends GetLocalComponentFromDateFunction {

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
				return new GetMonthLocalFromDateFunction(name, args);
			}};
	}
	
	/**
	 * Result is an XsInt between 1 and 12, so months are one-based: January is 1, not 0.
	 */
	@Override
	protected XmlAtomicValue getComponent(XsDate value) {
		return new XsInt(value.getMonth());
	}

	/**
	 * Private, so instances come only from the factory returned by constructor().
	 */
	private GetMonthLocalFromDateFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}
}
