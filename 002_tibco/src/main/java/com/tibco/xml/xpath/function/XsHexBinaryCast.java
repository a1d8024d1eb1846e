/*
 * Builds a function-call expression that turns a literal into an XsHexBinary atomic value.
 * getConstructor hands out a factory, the factory calls the private constructor, and parseValue
 * supplies the parsing step on top of ParsingConstructorFn.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsHexBinary;
import com.tibco.xml.xquery.Expr;

class XsHexBinaryCast extends ParsingConstructorFn {

    private XsHexBinaryCast(ExpandedName expandedName, Expr[] arguments) {
        super(expandedName, arguments);
    }
    /**
     * Each call returns a new anonymous factory with no state of its own; it is the only way to
     * reach the private constructor.
     */
    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName expandedName, Expr[] arguments) {
                return new XsHexBinaryCast(expandedName, arguments);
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
        // XsHexBinary.compile reaches the caller unchanged.
        return XsHexBinary.compile(f_literal);
    }

}
