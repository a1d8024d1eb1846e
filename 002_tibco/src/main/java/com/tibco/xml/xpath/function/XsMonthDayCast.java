/*
 * Turns a literal into an XsMonthDay atomic value as a function-call expression. Instances come
 * only through getConstructor's factory, because the constructor is private, and parseValue
 * supplies the parsing step that ParsingConstructorFn declares.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsMonthDay;
import com.tibco.xml.xquery.Expr;

class XsMonthDayCast extends ParsingConstructorFn {

    private XsMonthDayCast(ExpandedName expandedName, Expr[] arguments) {
        super(expandedName, arguments);
    }
    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName expandedName, Expr[] arguments) {
                return new XsMonthDayCast(expandedName, arguments);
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
        // XsMonthDay.compile reaches the caller unchanged.
        return XsMonthDay.compile(f_literal);
    }

}
