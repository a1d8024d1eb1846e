/*
 * Builds an atomic value from a string by parsing it with
 * ExpandedNameConstructor.parseExpandedName, passing along the serialization context it receives.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.constructors.ExpandedNameConstructor;
import com.tibco.xml.xquery.Expr;

class GenericValueCtor extends ParsingConstructorFn {

    private GenericValueCtor(ExpandedName fn, Expr[] args) {
        super(fn, args);
    }

    /**
     * Get a new ExprConstructor for this function.
     * @return the new ExprConstructor
     */
    public static FunctionCallExprConstructor newConstructorFactory() {
        // Each newInstance call creates a new GenericValueCtor; the private constructor leaves
        // this factory as the only way in for other classes.
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName fn, Expr[] args) {
                return new GenericValueCtor(fn, args);
            }
        };
    }

    @Override
    protected XmlAtomicValue parseValue(String val, SerializationContext sc) throws XmlAtomicValueParseException {
        // Unlike the plain parsers, this one forwards the SerializationContext to the parse.
        return ExpandedNameConstructor.parseExpandedName(val, sc);
    }
}
