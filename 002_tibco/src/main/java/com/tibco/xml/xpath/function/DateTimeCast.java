/*
 * Parses a string into an xs:dateTime value via XsDateTime.compile; instances are built only
 * through createFactory, as the constructor is private.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.xquery.Expr;

/**
 * xs:dateTime -- compiled data
 */
class DateTimeCast extends ParsingConstructorFn {

    private DateTimeCast(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }

    /**
     * The returned constructor object holds no fields; every newInstance call creates a separate
     * DateTimeCast.
     */
    public static FunctionCallExprConstructor createFactory() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new DateTimeCast(functionName, arguments);
            }
        };
    }
    
    /**
     * No preprocessing or error handling here: s goes straight to XsDateTime.compile and its
     * exception propagates.
     */
    @Override
    protected XmlAtomicValue parseValue(String s, SerializationContext context) throws XmlAtomicValueParseException {
        return XsDateTime.compile(s);
    }

}
