/*
 * Wraps a string as an XmlUntypedAtomicValue without parsing; instances come only from
 * createFactory, as the constructor is private.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.xquery.Expr;

/**
 * xs:untypedAtomic -- untyped data
 */
class UntypedAtomicCast extends ParsingConstructorFn {

    private UntypedAtomicCast(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }

    /**
     * newInstance builds a new UntypedAtomicCast around the name and argument expressions it
     * receives.
     */
    public static FunctionCallExprConstructor createFactory() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new UntypedAtomicCast(functionName, arguments);
            }
        };
    }

    /**
     * Declares no checked exception: the string is wrapped as is in a new XmlUntypedAtomicValue,
     * with no validation in this method.
     */
    @Override
    protected XmlAtomicValue parseValue(String s, SerializationContext context) {
        return new XmlUntypedAtomicValue(s);
    }

}
