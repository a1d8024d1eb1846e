/*
 * Builds an expression that parses its literal into an XsMonth atomic value. ParsingConstructorFn
 * supplies the shared behaviour, and parseValue supplies this type's parsing.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsMonth;
import com.tibco.xml.xquery.Expr;

class XsMonthCast extends ParsingConstructorFn {

    private XsMonthCast(ExpandedName expandedName, Expr[] arguments) {
        super(expandedName, arguments);
    }
    /**
     * Returns a fresh stateless factory on each call; because the constructor is private, this is
     * the only way to make instances.
     */
    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName expandedName, Expr[] arguments) {
                return new XsMonthCast(expandedName, arguments);
            }
        };
    }
    @Override
    protected XmlAtomicValue parseValue(String f_literal, SerializationContext serializationContext) 
        throws XmlAtomicValueParseException
    {
        return XsMonth.compile(f_literal);
    }

}
