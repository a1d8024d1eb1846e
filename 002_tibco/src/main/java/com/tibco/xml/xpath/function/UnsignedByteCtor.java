/*
 * Parses a string into an XsUnsignedByte with XsUnsignedByte.compile. It plugs into
 * ParsingConstructorFn as that class's parseValue step.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsUnsignedByte;
import com.tibco.xml.xquery.Expr;

/**
 * Overrides only parseValue; evaluation and argument handling are inherited.
 */
class UnsignedByteCtor extends ParsingConstructorFn {

    private UnsignedByteCtor(ExpandedName fn, Expr[] args) {
        super(fn, args);
    }

    /**
     * Get a new ExprConstructor for this function.
     * @return the new ExprConstructor
     */
    public static FunctionCallExprConstructor newConstructorFactory() {
        // Every newInstance call makes a new UnsignedByteCtor; with the constructor private, this
        // factory is the way other classes create one.
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName fn, Expr[] args) {
                return new UnsignedByteCtor(fn, args);
            }
        };
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xpath.function.ParsingConstructorFn#parseValue(java.lang.String, com.tibco.xml.data.primitive.SerializationContext)
     */
    @Override
    protected XmlAtomicValue parseValue(String val, SerializationContext sc) throws XmlAtomicValueParseException {
        // The SerializationContext is ignored. Text that compile rejects surfaces as
        // XmlAtomicValueParseException, which is not caught here.
        return XsUnsignedByte.compile(val);
    }

}
