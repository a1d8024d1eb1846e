/*
 * Builds an expression that parses its literal into an XsID atomic value. ParsingConstructorFn
 * supplies the shared expression behaviour, and parseValue supplies the type-specific step.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsID;
import com.tibco.xml.xquery.Expr;

class XsIdCast extends ParsingConstructorFn {

    private XsIdCast(ExpandedName expandedName, Expr[] arguments) {
        super(expandedName, arguments);
    }
    /**
     * Returns a fresh stateless factory on each call; because the constructor is private, this is
     * the only way to create instances.
     */
    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName expandedName, Expr[] arguments) {
                return new XsIdCast(expandedName, arguments);
            }
        };
    }
    @Override
    protected XmlAtomicValue parseValue(String f_literal, SerializationContext serializationContext) 
        throws XmlAtomicValueParseException
    {
        return XsID.compile(f_literal);
    }

}
