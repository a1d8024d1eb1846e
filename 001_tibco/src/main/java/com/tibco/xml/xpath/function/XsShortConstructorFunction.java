/*
 * Exposes a function-call expression that turns a literal into an atomic value through
 * XsShortConstructor.compile. The static constructor() returns a new factory on each call, and its
 * newInstance passes the function name and argument expressions straight to
 * AbstractConstructorFunction through the private constructor.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.impl.XsShortConstructor;
import com.tibco.xml.xquery.Expr;

class XsShortConstructorFunction extends AbstractConstructorFunction {
	
	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			
{
	initShort();
}


			// Each call builds a fresh expression object from the name and params it is given.
			public Expr newInstance(ExpandedName name, Expr[] params) {
				return new XsShortConstructorFunction(name, params);
			}
			
private final void initShort() {
}

		};
	}
	
	/**
	 * @see com.tibco.xml.xpath.function.AbstractConstructorFunction#compile(java.lang.String, com.tibco.xml.data.primitive.SerializationContext)
	 */
	protected XmlAtomicValue compile(String literal, SerializationContext pr)
			throws XmlAtomicValueParseException {
		// The serialization context is not consulted here, and a literal the parser rejects comes
		// back as XmlAtomicValueParseException.
		return XsShortConstructor.compile(literal);
	}
	
	private XsShortConstructorFunction (ExpandedName name, Expr[] params) {
		super(name, params);
	}

}
