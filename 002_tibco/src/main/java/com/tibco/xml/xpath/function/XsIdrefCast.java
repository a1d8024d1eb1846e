/*
 * Turns a literal into an XsIDREF atomic value as a function-call expression. getConstructor hands
 * out a factory, the factory calls the private constructor, and parseValue fills in the parsing
 * step that ParsingConstructorFn declares.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsIDREF;
import com.tibco.xml.xquery.Expr;

class XsIdrefCast extends ParsingConstructorFn {

    private XsIdrefCast(ExpandedName expandedName, Expr[] arguments) {
        super(expandedName, arguments);
    }
    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName expandedName, Expr[] arguments) {
                return new XsIdrefCast(expandedName, arguments);
            }
        };
    }
    /**
     * @throws XmlAtomicValueParseException  
     * @see com.tibco.xml.xpath.function.ParsingConstructorFn#parseValue(java.lang.String, com.tibco.xml.data.primitive.SerializationContext)
     */
    @Override
    protected XmlAtomicValue parseValue(String f_literal, SerializationContext serializationContext) 
        throws XmlAtomicValueParseException
    {
        // The serialization context plays no part; any XmlAtomicValueParseException from
        // XsIDREF.compile reaches the caller unchanged.
        return XsIDREF.compile(f_literal);
    }

}
