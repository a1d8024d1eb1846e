/*
 * Exposes a function-call expression whose literal argument is turned into an atomic value by
 * XsUnsignedLong.compile. The static constructor() returns a fresh factory on every call, and its
 * newInstance makes the expression by passing the function name and argument expressions to
 * AbstractConstructorFunction.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsUnsignedLong;
import com.tibco.xml.xquery.Expr;

class XsUnsignedLongConstructorFunction extends AbstractConstructorFunction {

	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			
{
	initUnsignedLong();
}


			public Expr newInstance(ExpandedName name, Expr[] params) {
				// Every call creates a separate expression object; the factory itself keeps no
				// state of its own.
				return new XsUnsignedLongConstructorFunction(name, params);
			}
			
private final void initUnsignedLong() {
}

		};
	}

	/**
	 * @see com.tibco.xml.xpath.function.AbstractConstructorFunction#compile(java.lang.String, com.tibco.xml.data.primitive.SerializationContext)
	 */
	protected XmlAtomicValue compile(String literal, SerializationContext pr)
			throws XmlAtomicValueParseException {
		// All parsing is done by XsUnsignedLong.compile; pr is unused, so the result depends on
		// the literal alone.
		return XsUnsignedLong.compile(literal);
	}
	
	private XsUnsignedLongConstructorFunction (ExpandedName name, Expr[] params) {
		super(name, params);
	}

}
