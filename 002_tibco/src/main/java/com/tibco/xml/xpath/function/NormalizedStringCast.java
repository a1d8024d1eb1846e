/*
 * Parses a string into an xs:normalizedString value via XsNormalizedString.compile; instances come
 * only from createFactory, as the constructor is private.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsNormalizedString;
import com.tibco.xml.xquery.Expr;

/**
 * xs:normalizedString type
 */
class NormalizedStringCast extends ParsingConstructorFn {

    private NormalizedStringCast(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }

    /**
     * Each newInstance call builds a separate NormalizedStringCast from the name and argument
     * expressions it is given.
     */
    public static FunctionCallExprConstructor createFactory() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new NormalizedStringCast(functionName, arguments);
            }
        };
    }

    /**
     * Any whitespace handling is left to XsNormalizedString.compile; s is passed as received and
     * its exception is not caught.
     */
    @Override
    protected XmlAtomicValue parseValue(String s, SerializationContext context) throws XmlAtomicValueParseException {
        return XsNormalizedString.compile(s);
    }

}
