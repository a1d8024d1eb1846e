/*
 * Parses a string into an xs:positiveInteger value with XsPositiveInteger.compile. It is the
 * parseValue step of ParsingConstructorFn.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsPositiveInteger;
import com.tibco.xml.xquery.Expr;

/**
 * Constructor for xs:positiveInteger.
 */
class PositiveIntegerCtor extends ParsingConstructorFn {
    private PositiveIntegerCtor(ExpandedName fn, Expr[] args) {
        super(fn, args);
    }

    /**
     * Get a new ExprConstructor for this function.
     * @return the new ExprConstructor
     */
    public static FunctionCallExprConstructor newConstructorFactory() {
        // Each newInstance call returns a new PositiveIntegerCtor; the private constructor leaves
        // this factory as the only route for other classes.
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName fn, Expr[] args) {
                return new PositiveIntegerCtor(fn, args);
            }
        };
    }
    
    @Override
    protected XmlAtomicValue parseValue(String val, SerializationContext sc)
            throws XmlAtomicValueParseException {
        // The SerializationContext is not used; the string alone decides the value. Parse errors
        // propagate unchanged, since nothing here catches them.
        return XsPositiveInteger.compile(val);
    }
}
