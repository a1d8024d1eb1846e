/*
 * Provides the xdt:dayTimeDuration constructor function. constructor() returns a factory whose
 * newInstance builds the expression from a function name and argument expressions. compile turns a
 * literal string into a day-time duration value through XsDayTimeDuration.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.xquery.Expr;

/**
 * The constructor function xdt:dayTimeDuration.
 */
class XsDayTimeDurationConstructorFunction extends AbstractConstructorFunction {

	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName name, Expr[] params) {
				return new XsDayTimeDurationConstructorFunction(name, params);
			}
		};
	}

	protected XmlAtomicValue compile(String literal, SerializationContext pr)
			throws XmlAtomicValueParseException {
		// The serialization context is not read. A literal that cannot be parsed surfaces as
		// XmlAtomicValueParseException.
		return XsDayTimeDuration.compileDayTimeDuration(literal);
	}

	/**
	 * Private, so instances come only from the factory returned by constructor().
	 */
	private XsDayTimeDurationConstructorFunction(ExpandedName name, Expr[] params) {
		super(name, params);
	}
}
