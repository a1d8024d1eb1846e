/*
 * Parses a string into an xs:negativeInteger value via XsNegativeInteger.compile; the constructor
 * is private, so createFactory produces every instance.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsNegativeInteger;
import com.tibco.xml.xquery.Expr;

/**
 * xs:negativeInteger -- compiled data
 */
class NegativeIntegerCast extends ParsingConstructorFn {

    private NegativeIntegerCast(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }

    /**
     * Returns a fresh fieldless constructor whose newInstance passes name and argument expressions
     * through unchanged.
     */
    public static FunctionCallExprConstructor createFactory() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new NegativeIntegerCast(functionName, arguments);
            }
        };
    }

    /**
     * Acceptance of s is decided entirely by XsNegativeInteger.compile; this method neither trims
     * s nor catches its exception.
     */
    @Override
    protected XmlAtomicValue parseValue(String s, SerializationContext context) throws XmlAtomicValueParseException {
        return XsNegativeInteger.compile(s);
    }

}
