/*
 * Exposes a function-call expression whose literal argument becomes an atomic value through
 * XsUnsignedByte.compile. The static constructor() returns a newly created factory each time, and
 * its newInstance builds the expression by giving the function name and argument array unchanged
 * to AbstractConstructorFunction.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsUnsignedByte;
import com.tibco.xml.xquery.Expr;

class XsUnsignedByteConstructorFunction extends AbstractConstructorFunction {

	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			
{
	initUnsignedByte();
}


			public Expr newInstance(ExpandedName name, Expr[] params) {
				// Each call yields a separate expression holding the given name and params.
				return new XsUnsignedByteConstructorFunction(name, params);
			}
			
private final void initUnsignedByte() {
}

		};
	}
	
	/**
	 * @see com.tibco.xml.xpath.function.AbstractConstructorFunction#compile(java.lang.String, com.tibco.xml.data.primitive.SerializationContext)
	 */
	protected XmlAtomicValue compile(String literal, SerializationContext pr)
			throws XmlAtomicValueParseException {
		// Range and format checks belong to XsUnsignedByte.compile; pr is not used, and any parse
		// failure propagates as XmlAtomicValueParseException.
		return XsUnsignedByte.compile(literal);
	}

	private XsUnsignedByteConstructorFunction (ExpandedName name, Expr[] params) {
		super(name, params);
	}

}
