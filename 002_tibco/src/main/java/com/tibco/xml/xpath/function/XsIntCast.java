/*
 * Creates function-call expressions that parse a literal as an XsInt atomic value. Instances come
 * only from getConstructor's factory, because the constructor is private. The ParsingConstructorFn
 * base provides the rest, and parseValue supplies the parsing.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;

class XsIntCast extends ParsingConstructorFn {

    private XsIntCast(ExpandedName expandedName, Expr[] arguments) {
        super(expandedName, arguments);
    }
    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName expandedName, Expr[] arguments) {
                return new XsIntCast(expandedName, arguments);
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
        // Parsing is left entirely to XsInt.compile, without the serialization context, and its
        // parse exceptions propagate unchanged.
        return XsInt.compile(f_literal);
    }

}
