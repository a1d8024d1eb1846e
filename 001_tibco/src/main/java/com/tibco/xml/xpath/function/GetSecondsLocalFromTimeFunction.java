package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.xquery.Expr;

/**
 * Implementation of fn:seconds-from-time function - returns the seconds component of its argument, returning an
 * xs:decimal. The seconds component will be in the value space defined for xs:time.
 */
class GetSecondsLocalFromTimeFunction extends GetLocalComponentFromTimeFunction {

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
				return new GetSecondsLocalFromTimeFunction(name, args);
			}};
	}
	
	/**
	 * Returned as XsDecimal rather than an integer, so fractional seconds such as 7.5 are kept.
	 */
	@Override
	protected XmlAtomicValue getComponent(XsTime value) {
		return new XsDecimal(value.getSeconds());
	}

	/**
	 * Private, so instances come only from the factory returned by constructor().
	 */
	private GetSecondsLocalFromTimeFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}
}
