/*
 * Exposes a function-call expression whose literal argument becomes an atomic value through
 * XsYear.compile. The static constructor() returns a newly made factory each time, and its
 * newInstance creates the expression by forwarding the name and arguments to
 * AbstractConstructorFunction.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsYear;
import com.tibco.xml.xquery.Expr;

class XsYearConstructorFunction extends AbstractConstructorFunction {
	
	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			
{
	initYear();
}


			public Expr newInstance(ExpandedName name, Expr[] params) {
				// Only this factory method can create instances, as the constructor is private.
				return new XsYearConstructorFunction(name, params);
			}
			
private final void initYear() {
}

		};
	}
	
	/**
	 * @see com.tibco.xml.xpath.function.AbstractConstructorFunction#compile(java.lang.String, com.tibco.xml.data.primitive.SerializationContext)
	 */
	protected XmlAtomicValue compile(String literal, SerializationContext pr)
			throws XmlAtomicValueParseException {
		// Parsing rests wholly with XsYear.compile; pr is ignored, and a rejected literal raises
		// XmlAtomicValueParseException.
		return XsYear.compile(literal);
	}

	private XsYearConstructorFunction (ExpandedName name, Expr[] params) {
		super(name, params);
	}

}
