/*
 * Parses a string with ShortConstructor.compileShort. It serves as the parseValue step of
 * ParsingConstructorFn.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.constructors.ShortConstructor;
import com.tibco.xml.xquery.Expr;

/**
 * Only the parse step is defined here; all other behavior comes from ParsingConstructorFn.
 */
class ValueCtor extends ParsingConstructorFn {

    private ValueCtor(ExpandedName fn, Expr[] args) {
        super(fn, args);
    }

    /**
     * Get a new ExprConstructor for this function.
     * @return the new ExprConstructor
     */
    public static FunctionCallExprConstructor newConstructorFactory() {
        // Each newInstance call returns a new ValueCtor; other classes can reach one only through
        // this factory.
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName fn, Expr[] args) {
                return new ValueCtor(fn, args);
            }
        };
    }

    @Override
    protected XmlAtomicValue parseValue(String val, SerializationContext sc) throws XmlAtomicValueParseException {
        // The SerializationContext argument is not used. Parse errors from compileShort reach the
        // caller unchanged.
        return ShortConstructor.compileShort(val);
    }

}
