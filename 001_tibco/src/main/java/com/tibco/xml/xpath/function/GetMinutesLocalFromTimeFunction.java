package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.xquery.Expr;

/**
 * Implementation of fn:minutes-from-time function - returns the minutes component of its argument, returning an
 * xs:integer. The minute component will be in the value space defined for xs:time
 * 
 * [Definition: The <minute component of a time > is an integer between 0 and 59]
 */
class GetMinutesLocalFromTimeFunction extends GetLocalComponentFromTimeFunction {

	/**
	 * Factory for this function. Each newInstance call builds a new expression for the given name
	 * and argument expressions.
	 */
	static public FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			private final void initialize() {
			}
			{initialize();}

			@Override
			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new GetMinutesLocalFromTimeFunction(name, args);
			}};
	}
	
	/**
	 * Result is an XsInt in the range 0 to 59, per the definition above. The UTC variant returns
	 * an XsDouble.
	 */
	@Override
	protected XmlAtomicValue getComponent(XsTime value) {
		return new XsInt(value.getMinutes());
	}

	/**
	 * Private, so instances come only from the factory returned by constructor().
	 */
	private GetMinutesLocalFromTimeFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}
}
