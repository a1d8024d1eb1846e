/*
 * Parses a string into an xs:dayTimeDuration value, calling the specifically named
 * compileDayTimeDuration rather than a plain compile; createFactory is the only way to build one.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.xquery.Expr;

/**
 * xs:dayTimeDuration -- compiled data
 */
class DayTimeDurationCast extends ParsingConstructorFn {

    private DayTimeDurationCast(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }

    /**
     * Each call hands back a new fieldless constructor that wraps name and arguments in a fresh
     * DayTimeDurationCast.
     */
    public static FunctionCallExprConstructor createFactory() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new DayTimeDurationCast(functionName, arguments);
            }
        };
    }
    
    /**
     * The result or XmlAtomicValueParseException comes straight from
     * XsDayTimeDuration.compileDayTimeDuration; s is passed untouched.
     */
    @Override
    protected XmlAtomicValue parseValue(String s, SerializationContext context) throws XmlAtomicValueParseException {
        return XsDayTimeDuration.compileDayTimeDuration(s);
    }

}
