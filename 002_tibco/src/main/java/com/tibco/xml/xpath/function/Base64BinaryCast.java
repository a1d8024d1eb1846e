/*
 * Parses a string into an xs:base64Binary value through XsBase64Binary.compile; the private
 * constructor leaves createFactory as the only way to build one.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.xquery.Expr;

/**
 * xs:base64Binary type
 */
class Base64BinaryCast extends ParsingConstructorFn {

    private Base64BinaryCast(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }

    /**
     * Returns a fresh anonymous constructor per call, passing name and argument expressions
     * through unchanged.
     */
    public static FunctionCallExprConstructor createFactory() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new Base64BinaryCast(functionName, arguments);
            }
        };
    }

    /**
     * Any XmlAtomicValueParseException from compile propagates as is; s is not trimmed or altered
     * here.
     */
    @Override
    protected XmlAtomicValue parseValue(String s, SerializationContext context) throws XmlAtomicValueParseException {
        return XsBase64Binary.compile(s);
    }

}
