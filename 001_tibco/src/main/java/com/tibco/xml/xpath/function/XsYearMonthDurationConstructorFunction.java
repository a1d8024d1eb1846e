/*
 * Exposes a function-call expression whose literal is turned into an atomic value by
 * XsYearMonthDuration.compileYearMonthDuration. The static constructor() returns a new factory
 * each call, and its newInstance builds the expression by forwarding the name and argument
 * expressions to AbstractConstructorFunction.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsYearMonthDuration;
import com.tibco.xml.xquery.Expr;

class XsYearMonthDurationConstructorFunction extends
		AbstractConstructorFunction {

	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			
{
	initYearMonthDuration();
}


			public Expr newInstance(ExpandedName name, Expr[] params) {
				// Every call yields a fresh expression holding the supplied name and params.
				return new XsYearMonthDurationConstructorFunction(name, params);
			}
			
private final void initYearMonthDuration() {
}

		};
	}
	
	/**
	 * @see com.tibco.xml.xpath.function.AbstractConstructorFunction#compile(java.lang.String, com.tibco.xml.data.primitive.SerializationContext)
	 */
	protected XmlAtomicValue compile(String literal, SerializationContext pr)
			throws XmlAtomicValueParseException {
		// Unlike the sibling constructor functions, this one calls compileYearMonthDuration rather
		// than a method named compile; pr is unused, and a rejected literal raises
		// XmlAtomicValueParseException.
		return XsYearMonthDuration.compileYearMonthDuration(literal);
	}
	
	private XsYearMonthDurationConstructorFunction (ExpandedName name, Expr[] params) {
		super(name, params);
	}

}
