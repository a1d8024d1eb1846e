package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;

/**
 * Implementation of fn:minutes-from-time function - returns the minutes component of its argument in UTC,
 * returning an xs:double.
 * 
 * [Definition: The <minute component of a time > is an integer between 0 and 59]
 */
class GetMinutesUTCFromTimeFunction extends GetUTCComponentFromTimeFunction {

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
				return new GetMinutesUTCFromTimeFunction(name, args);
			}};
	}
	
	/**
	 * Minutes are 0 to 59 but come back as an XsDouble, so 5 minutes yields 5.0, not an integer.
	 */
	@Override
	protected XmlAtomicValue getComponent(XsGregorian value) {
		return XsDouble.makeDouble(value.getMinutes());
	}

	/**
	 * Private, so instances come only from the factory returned by constructor().
	 */
	private GetMinutesUTCFromTimeFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}
}
