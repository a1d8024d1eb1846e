/*
 * Builds call expressions that convert a string into an XsAnyURI value:
 * AbstractConstructorFunction receives the name and arguments, and compile does the conversion and
 * reports bad input.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsAnyURI;
import com.tibco.xml.xquery.Expr;

import java.net.MalformedURLException;

class XsAnyURIConstructorFunction extends AbstractConstructorFunction {
    
    /**
     * The constructor is private, so this anonymous factory is the only way to get an instance;
     * each newInstance call builds a fresh expression.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            private final void initialize() {
            }
            {
                initialize();
            }
            public Expr newInstance(ExpandedName rawFunctionName, Expr[] rawArgs) {
                return new XsAnyURIConstructorFunction(rawFunctionName, rawArgs);
            }
        };
    }

    /**
     * The XsAnyURI constructor can throw MalformedURLException. It is rethrown as
     * XmlAtomicValueParseException carrying the input text, XsAnyURI.NAME as the target type and
     * the original exception as cause, so callers only handle the exception compile declares.
     */
    protected XmlAtomicValue compile(String value, SerializationContext ctxt) throws XmlAtomicValueParseException {
        try {
            return new XsAnyURI( value );

        } catch (MalformedURLException ex) {
            throw new XmlAtomicValueParseException(value, XsAnyURI.NAME, ex); 
        }
    }

    private XsAnyURIConstructorFunction(ExpandedName rawFunctionName, Expr[] rawArgs) {
        super(rawFunctionName, rawArgs);
    }

}
