/*
 * Exposes a function-call expression whose literal is turned into an atomic value by
 * XsString.compile. Callers get a factory from the static constructor(), a new one each time, and
 * its newInstance builds the expression from a name and argument array handed unchanged to
 * AbstractConstructorFunction.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xquery.Expr;

class XsStringConstructorFunction extends AbstractConstructorFunction {

	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			
{
	initString();
}


			// The only way to create this expression, since the class's own constructor is
			// private.
			public Expr newInstance(ExpandedName name, Expr[] params) {
				return new XsStringConstructorFunction(name, params);
			}
			
private final void initString() {
}

		};
	}

	/**
	 * @see com.tibco.xml.xpath.function.AbstractConstructorFunction#compile(java.lang.String, com.tibco.xml.data.primitive.SerializationContext)
	 */
	protected XmlAtomicValue compile(String literal, SerializationContext pr)
			throws XmlAtomicValueParseException {
		// The context argument pr is ignored, so the resulting value depends only on the literal
		// text.
		return XsString.compile(literal);
	}
	
	private XsStringConstructorFunction (ExpandedName name, Expr[] params) {
		super(name, params);
	}
}
