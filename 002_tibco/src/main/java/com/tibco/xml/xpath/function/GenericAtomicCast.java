/*
 * Supplies a function-call expression whose literal is parsed into a long-valued atomic value. The
 * ParsingConstructorFn base receives the name and arguments, and this class adds only the parsing
 * step through parseValue.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.constructors.LongConstructor;
import com.tibco.xml.xquery.Expr;

class GenericAtomicCast extends ParsingConstructorFn {

    private GenericAtomicCast(ExpandedName expandedName, Expr[] arguments) {
        super(expandedName, arguments);
    }
    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName expandedName, Expr[] arguments) {
                return new GenericAtomicCast(expandedName, arguments);
            }
        };
    }
    @Override
    protected XmlAtomicValue parseValue(String f_literal, SerializationContext serializationContext) 
        throws XmlAtomicValueParseException
    {
        // The serialization context is not consulted; the literal goes straight to
        // LongConstructor.compileLong.
        return LongConstructor.compileLong(f_literal);
    }

}
