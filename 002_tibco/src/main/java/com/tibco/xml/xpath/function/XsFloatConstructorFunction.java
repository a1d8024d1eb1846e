/*
 * Implements xs:float(...) on the shared parsing-constructor base; the base supplies the string
 * value and parseValue turns it into an atomic value. Because the constructor is private, new
 * instances come only from the factory that constructor() returns.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.xquery.Expr;

/**
 * The xs:float constructor function: the string value of the argument parsed as xs:float.
 */
class XsFloatConstructorFunction extends ParsingConstructorFn {

    private XsFloatConstructorFunction(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }

    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new XsFloatConstructorFunction(functionName, arguments);
            }
        };
    }

    protected XmlAtomicValue parseValue(String s, SerializationContext context) throws XmlAtomicValueParseException {
        // The serialization context plays no part in the parse, and a string that is not a valid
        // float ends in XmlAtomicValueParseException.
        return XsFloat.compile(s);
    }
}
