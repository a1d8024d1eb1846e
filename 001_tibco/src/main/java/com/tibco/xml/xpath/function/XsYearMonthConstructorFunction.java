/*
 * Exposes a function-call expression whose literal is compiled into an atomic value by
 * XsYearMonth.compile. The static constructor() produces a fresh factory on each call, and its
 * newInstance builds the expression by handing the function name and argument array to
 * AbstractConstructorFunction.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsYearMonth;
import com.tibco.xml.xquery.Expr;

class XsYearMonthConstructorFunction extends AbstractConstructorFunction {

	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			
{
	initYearMonth();
}


			public Expr newInstance(ExpandedName name, Expr[] params) {
				// Each call creates a separate expression; the name and params go through
				// unchanged.
				return new XsYearMonthConstructorFunction(name, params);
			}
			
private final void initYearMonth() {
}

		};
	}

	/**
	 * @see com.tibco.xml.xpath.function.AbstractConstructorFunction#compile(java.lang.String, com.tibco.xml.data.primitive.SerializationContext)
	 */
	protected XmlAtomicValue compile(String literal, SerializationContext pr)
			throws XmlAtomicValueParseException {
		// The literal goes straight to XsYearMonth.compile; pr plays no part, and parse failures
		// propagate to the caller.
		return XsYearMonth.compile(literal);
	}
	
	private XsYearMonthConstructorFunction (ExpandedName name, Expr[] params) {
		super(name, params);
	}

}
