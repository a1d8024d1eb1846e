/*
 * Exposes a function-call expression whose literal is compiled into an atomic value by
 * XsUnsignedInt.compile. A caller obtains a factory from the static constructor(), a new one per
 * call, whose newInstance creates the expression from a name and argument array forwarded to
 * AbstractConstructorFunction.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsUnsignedInt;
import com.tibco.xml.xquery.Expr;

class XsUnsignedIntConstructorFunction extends AbstractConstructorFunction {

	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			
{
	initUnsignedInt();
}


			public Expr newInstance(ExpandedName name, Expr[] params) {
				// This is the only path to an instance, because the class constructor is private.
				return new XsUnsignedIntConstructorFunction(name, params);
			}
			
private final void initUnsignedInt() {
}

		};
	}

	/**
	 * @see com.tibco.xml.xpath.function.AbstractConstructorFunction#compile(java.lang.String, com.tibco.xml.data.primitive.SerializationContext)
	 */
	protected XmlAtomicValue compile(String literal, SerializationContext pr)
			throws XmlAtomicValueParseException {
		// Validation of the literal is left to XsUnsignedInt.compile; pr is ignored, and a
		// rejected literal surfaces as XmlAtomicValueParseException.
		return XsUnsignedInt.compile(literal);
	}
	
	private XsUnsignedIntConstructorFunction (ExpandedName name, Expr[] params) {
		super(name, params);
	}

}
