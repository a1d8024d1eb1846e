/*
 * Builds an expression that parses its literal into an XsName atomic value. ParsingConstructorFn
 * supplies the shared behaviour, and parseValue supplies this type's parsing.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsName;
import com.tibco.xml.xquery.Expr;

class XsNameCast extends ParsingConstructorFn {

    private XsNameCast(ExpandedName expandedName, Expr[] arguments) {
        super(expandedName, arguments);
    }
    /**
     * Returns a new stateless factory each time; because the constructor is private, this is the
     * only way to create instances.
     */
    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName expandedName, Expr[] arguments) {
                return new XsNameCast(expandedName, arguments);
            }
        };
    }
    
    @Override
    protected XmlAtomicValue parseValue(String f_literal, SerializationContext serializationContext) 
        throws XmlAtomicValueParseException
    {
        return XsName.compile(f_literal);
    }

}
