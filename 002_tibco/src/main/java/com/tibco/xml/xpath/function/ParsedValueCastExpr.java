/*
 * Builds an atomic value from a string by handing it to ValueParser.parse, as the parseValue
 * override of ParsingConstructorFn; the type of the result is whatever that parser returns for the
 * text.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.parsing.ValueParser;
import com.tibco.xml.xquery.Expr;

/**
 * Function expression to cast something by parsing its string value.
 */
class ParsedValueCastExpr extends ParsingConstructorFn {

	private ParsedValueCastExpr(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}

	public static FunctionCallExprConstructor getConstructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
				return new ParsedValueCastExpr(functionName, arguments);
			}
		};
	}

	@Override
	protected XmlAtomicValue parseValue(String stringValue, SerializationContext serializationContext) throws XmlAtomicValueParseException {
		// A parse failure surfaces as an XmlAtomicValueParseException, which is not caught here.
		return ValueParser.parse(stringValue);
	}
}
