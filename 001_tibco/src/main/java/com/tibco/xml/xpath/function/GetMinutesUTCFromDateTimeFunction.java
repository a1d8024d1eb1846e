/*
 * Supplies the minutes of the Gregorian value handed in by the UTC date-time component base class,
 * returned as an xs:double. constructor() returns a factory whose newInstance builds instances
 * through the private constructor, which passes the name and arguments to the superclass.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;

/**
 * Implementation of fn:minutes-from-dateTime function - returns the minutes component of its argument in UTC,
 * returning an xs:double.
 */
class GetMinutesUTCFromDateTimeFunction extends GetUTCComponentFromDateTimeFunction {

	static public FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			private final void initialize() {
			}
			{initialize();}

			@Override
			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new GetMinutesUTCFromDateTimeFunction(name, args);
			}};
	}
	
	@Override
	protected XmlAtomicValue getComponent(XsGregorian value) {
		// The minutes are wrapped as a double, so a getMinutes result of 45 becomes 45.0, where
		// the local variants return an XsInt.
		return XsDouble.makeDouble(value.getMinutes());
	}

	private GetMinutesUTCFromDateTimeFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}
}
