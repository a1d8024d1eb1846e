/*
 * Parses a string into an xs:anyURI value; instances come only from createFactory because the
 * constructor is private.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsAnyURI;
import com.tibco.xml.xquery.Expr;

import java.net.MalformedURLException;

/**
 * xs:anyURI -- untyped data
 */
class AnyUriCast extends ParsingConstructorFn {

    private AnyUriCast(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }

    /**
     * Each call returns a new anonymous constructor whose newInstance wraps the given name and
     * arguments without checking their count.
     */
    public static FunctionCallExprConstructor createFactory() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new AnyUriCast(functionName, arguments);
            }
        };
    }

    @Override
    protected XmlAtomicValue parseValue(String s, SerializationContext context) throws XmlAtomicValueParseException {
        // A MalformedURLException from XsAnyURI becomes an XmlAtomicValueParseException holding
        // the input, XsAnyURI.NAME and the cause.
        try {
            return new XsAnyURI(s);
        } catch (MalformedURLException e) {
            throw new XmlAtomicValueParseException(s, XsAnyURI.NAME, e);
        }
    }

}
