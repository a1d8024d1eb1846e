/*
 * Parses a string into an xs:duration value via XsDuration.compile; instances come only from
 * createFactory since the constructor is private.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsDuration;
import com.tibco.xml.xquery.Expr;

/**
 * xs:duration -- compiled data
 */
class DurationCast extends ParsingConstructorFn {

    private DurationCast(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }

    /**
     * newInstance builds a new DurationCast around whatever name and argument expressions it
     * receives.
     */
    public static FunctionCallExprConstructor createFactory() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new DurationCast(functionName, arguments);
            }
        };
    }

    /**
     * Uses the general XsDuration.compile, not a day-time or year-month variant; failures
     * propagate as XmlAtomicValueParseException.
     */
    @Override
    protected XmlAtomicValue parseValue(String s, SerializationContext context) throws XmlAtomicValueParseException {
        return XsDuration.compile(s);
    }

}
