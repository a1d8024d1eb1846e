/*
 * Parses a string into an xs:NMTOKEN value via XsNmToken.compile; instances are created only
 * through createFactory because the constructor is private.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsNmToken;
import com.tibco.xml.xquery.Expr;

/**
 * xs:NMTOKEN -- compiled data
 */
class NmTokenCast extends ParsingConstructorFn {

    private NmTokenCast(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }

    /**
     * The anonymous constructor has no fields; each newInstance call yields an independent
     * NmTokenCast.
     */
    public static FunctionCallExprConstructor createFactory() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new NmTokenCast(functionName, arguments);
            }
        };
    }

    /**
     * s is passed to XsNmToken.compile with no whitespace handling here, and its parse exception
     * propagates.
     */
    @Override
    protected XmlAtomicValue parseValue(String s, SerializationContext context) throws XmlAtomicValueParseException {
        return XsNmToken.compile(s);
    }

}
