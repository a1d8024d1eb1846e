/*
 * Builds function-call expressions that parse a literal into an XsLanguage atomic value.
 * getConstructor's factory is the only way to create them, because the constructor is private, and
 * parseValue is the one step added to ParsingConstructorFn.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsLanguage;
import com.tibco.xml.xquery.Expr;

class XsLanguageCast extends ParsingConstructorFn {

    private XsLanguageCast(ExpandedName expandedName, Expr[] arguments) {
        super(expandedName, arguments);
    }
    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName expandedName, Expr[] arguments) {
                return new XsLanguageCast(expandedName, arguments);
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
        // Only the literal is used; the serialization context is ignored, and any
        // XmlAtomicValueParseException from XsLanguage.compile passes through unchanged.
        return XsLanguage.compile(f_literal);
    }

}
