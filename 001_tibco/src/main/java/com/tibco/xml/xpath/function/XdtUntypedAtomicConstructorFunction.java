/*
 * Builds call expressions that turn a string into an untyped atomic value:
 * AbstractConstructorFunction receives the name and arguments, and the compile override supplies
 * the conversion.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.xquery.Expr;

class XdtUntypedAtomicConstructorFunction extends AbstractConstructorFunction {
    
    /**
     * The constructor is private, so this factory is the only way to create instances; each
     * newInstance call returns a new expression.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            private final void initialize() {
            }
            {
                initialize();
            }
            public Expr newInstance(ExpandedName rawFunctionName, Expr[] rawArgs) {
                return new XdtUntypedAtomicConstructorFunction(rawFunctionName, rawArgs);
            }
        };
    }
    
    /**
     * Wraps the text as it is without parsing, so, unlike the XsAnyURI version, it declares no
     * parse exception.
     */
    protected XmlAtomicValue compile(String value, SerializationContext ctxt) {
        return new XmlUntypedAtomicValue( value );
    }
    
    private XdtUntypedAtomicConstructorFunction(ExpandedName rawFunctionName, Expr[] rawArgs) {
        super(rawFunctionName, rawArgs);
    }

}
