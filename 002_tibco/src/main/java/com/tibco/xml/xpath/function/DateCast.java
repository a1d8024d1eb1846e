/*
 * Parses a string into an xs:date value via XsDate.compile; the constructor is private, so
 * createFactory supplies every instance.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.xquery.Expr;

/**
 * xs:date -- compiled data
 */
class DateCast extends ParsingConstructorFn {

    private DateCast(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }

    /**
     * Each newInstance call wraps the given name and argument expressions in a new DateCast
     * without inspecting them.
     */
    public static FunctionCallExprConstructor createFactory() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new DateCast(functionName, arguments);
            }
        };
    }

    /**
     * s reaches XsDate.compile untouched, and any XmlAtomicValueParseException it raises is not
     * caught here.
     */
    @Override
    protected XmlAtomicValue parseValue(String s, SerializationContext context) throws XmlAtomicValueParseException {
        return XsDate.compile(s);
    }

}
