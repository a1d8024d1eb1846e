/*
 * Parses a string into an xs:nonPositiveInteger value via XsNonPositiveInteger.compile; since the
 * constructor is private, createFactory supplies every instance.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsNonPositiveInteger;
import com.tibco.xml.xquery.Expr;

/**
 * xs:nonPositiveInteger -- compiled data
 */
class NonPositiveIntegerCast extends ParsingConstructorFn {

    private NonPositiveIntegerCast(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }

    /**
     * Returns a new fieldless constructor each call; newInstance forwards name and arguments
     * unchanged to a new NonPositiveIntegerCast.
     */
    public static FunctionCallExprConstructor createFactory() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new NonPositiveIntegerCast(functionName, arguments);
            }
        };
    }

    /**
     * s goes untouched to XsNonPositiveInteger.compile, which alone decides acceptance; its
     * exception propagates.
     */
    @Override
    protected XmlAtomicValue parseValue(String s, SerializationContext context) throws XmlAtomicValueParseException {
        return XsNonPositiveInteger.compile(s);
    }

}
