package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;

/**
 * Implementation of fn:minutes-from-dateTime function - returns the minutes component of its argument, returning 
 * an xs:integer. The minute component will be in the value space defined for xs:dateTime in the local time zone
 * of the argument.
 *
 * [Definition: The <minute component of a dateTime > is the minute component of its lexical representation.]
 */
class GetMinutesLocalFromDateTimeFunction extends GetLocalComponentFromDateTimeFunction {

	/**
	 * Factory for this function. Each newInstance call builds a new expression bound to the given
	 * name and argument expressions.
	 */
	static public FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			private final void initialize() {
			}
			{initialize();}

			@Override
			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new GetMinutesLocalFromDateTimeFunction(name, args);
			}};
	}
	
	/**
	 * Takes minutes in the argument's local time zone, per the class comment. The result is an
	 * XsInt, while the UTC variants return XsDouble.
	 */
	@Override
	protected XmlAtomicValue getComponent(XsDateTime value) {
		return new XsInt(value.getMinutes());
	}

	/**
	 * Private, so instances come only from the factory returned by constructor().
	 */
	private GetMinutesLocalFromDateTimeFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}
}
