/*
 * Parses a string into an xs:gYear value via XsYear.compile; the constructor is private, so
 * createFactory creates every instance.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsYear;
import com.tibco.xml.xquery.Expr;

/**
 * xs:gYear -- compiled data
 */
class YearCast extends ParsingConstructorFn {

    private YearCast(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }

    /**
     * The anonymous constructor is fieldless; each newInstance call returns a separate YearCast.
     */
    public static FunctionCallExprConstructor createFactory() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new YearCast(functionName, arguments);
            }
        };
    }
    
    /**
     * s goes unchanged to XsYear.compile, and its XmlAtomicValueParseException propagates without
     * wrapping.
     */
    @Override
    protected XmlAtomicValue parseValue(String s, SerializationContext context) throws XmlAtomicValueParseException {
        return XsYear.compile(s);
    }

}
