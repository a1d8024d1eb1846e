/*
 * Exposes a function-call expression whose literal is compiled into an atomic value by
 * XsToken.compile. The static constructor() yields a new factory on each call, and its newInstance
 * creates the expression by forwarding the name and argument expressions to
 * AbstractConstructorFunction.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsToken;
import com.tibco.xml.xquery.Expr;

class XsTokenConstructorFunction extends AbstractConstructorFunction {
	
	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			
{
	initToken();
}


			public Expr newInstance(ExpandedName name, Expr[] params) {
				// The private constructor below is reachable only through this factory method.
				return new XsTokenConstructorFunction(name, params);
			}
			
private final void initToken() {
}

		};
	}
	
	/**
	 * @see com.tibco.xml.xpath.function.AbstractConstructorFunction#compile(java.lang.String, com.tibco.xml.data.primitive.SerializationContext)
	 */
	protected XmlAtomicValue compile(String literal, SerializationContext pr)
			throws XmlAtomicValueParseException {
		// The literal goes to XsToken.compile as is; pr is unused, and a rejected literal raises
		// XmlAtomicValueParseException.
		return XsToken.compile(literal);
	}
	
	private XsTokenConstructorFunction (ExpandedName name, Expr[] params) {
		super(name, params);
	}

}
