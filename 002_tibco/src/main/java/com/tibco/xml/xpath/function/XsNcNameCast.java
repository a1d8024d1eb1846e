/*
 * Produces function-call expressions that parse a literal into an XsNcName atomic value; this
 * class adds only parseValue to ParsingConstructorFn.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsNcName;
import com.tibco.xml.xquery.Expr;

class XsNcNameCast extends ParsingConstructorFn {

    private XsNcNameCast(ExpandedName expandedName, Expr[] arguments) {
        super(expandedName, arguments);
    }
    /**
     * Returns a new anonymous factory each time; it is the only route to the private constructor.
     */
    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName expandedName, Expr[] arguments) {
                return new XsNcNameCast(expandedName, arguments);
            }
        };
    }
    @Override
    protected XmlAtomicValue parseValue(String f_literal, SerializationContext serializationContext) 
        throws XmlAtomicValueParseException
    {
        // The serialization context is unused here.
        return XsNcName.compile(f_literal);
    }

}
