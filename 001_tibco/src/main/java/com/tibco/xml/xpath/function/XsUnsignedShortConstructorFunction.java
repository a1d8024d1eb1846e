/*
 * Exposes a function-call expression whose literal is compiled into an atomic value by
 * XsUnsignedShort.compile. The static constructor() creates a new factory on each call, and its
 * newInstance builds the expression by giving the name and argument array unchanged to
 * AbstractConstructorFunction.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsUnsignedShort;
import com.tibco.xml.xquery.Expr;

class XsUnsignedShortConstructorFunction extends AbstractConstructorFunction {

	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			
{
	initUnsignedShort();
}


			public Expr newInstance(ExpandedName name, Expr[] params) {
				// Each call returns a new expression built from exactly the name and params
				// supplied by the caller.
				return new XsUnsignedShortConstructorFunction(name, params);
			}

			private final void initUnsignedShort() {
			}

		};
	}

	/**
	 * @see com.tibco.xml.xpath.function.AbstractConstructorFunction#compile(java.lang.String, com.tibco.xml.data.primitive.SerializationContext)
	 */
	protected XmlAtomicValue compile(String literal, SerializationContext pr)
			throws XmlAtomicValueParseException {
		// The literal is handed to XsUnsignedShort.compile without change; pr is not consulted,
		// and parse failures propagate as XmlAtomicValueParseException.
		return XsUnsignedShort.compile(literal);
	}

	private XsUnsignedShortConstructorFunction (ExpandedName name, Expr[] params) {
		super(name, params);
	}

}
