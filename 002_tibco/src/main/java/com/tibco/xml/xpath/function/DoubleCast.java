/*
 * Parses a string into an xs:double value via XsDouble.compile; createFactory is the only way to
 * build one because the constructor is private.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.Expr;

/**
 * xs:double type
 */

class DoubleCast extends ParsingConstructorFn {
    
    private DoubleCast(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }
    
    /**
     * The anonymous constructor keeps no fields, so one factory can serve any number of
     * newInstance calls.
     */
    public static FunctionCallExprConstructor createFactory() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new DoubleCast(functionName, arguments);
            }
        };
    }
    
    /**
     * s is handed to XsDouble.compile as is; its parse exception is not caught or wrapped.
     */
    @Override
    protected XmlAtomicValue parseValue(String s, SerializationContext context) throws XmlAtomicValueParseException {
        return XsDouble.compile(s);
    }
    
}
