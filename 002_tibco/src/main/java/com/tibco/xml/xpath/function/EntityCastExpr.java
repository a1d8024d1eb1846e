/*
 * Casts a value to xs:ENTITY by compiling its string form with XsENTITY.compile; the class only
 * supplies the parseValue override of ParsingConstructorFn and is created through getConstructor.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsENTITY;
import com.tibco.xml.xquery.Expr;

/**
 * Function expression to cast something as an entity value.
 */
class EntityCastExpr extends ParsingConstructorFn {
    
    private EntityCastExpr(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }
    
    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new EntityCastExpr(functionName, arguments);
            }
        };
    }

    @Override
    protected XmlAtomicValue parseValue(String stringValue, SerializationContext serializationContext) throws XmlAtomicValueParseException {
        // An XmlAtomicValueParseException from compile is not caught here and propagates to the
        // caller of parseValue.
        return XsENTITY.compile(stringValue);
    }
}
