/*
 * Supplies one shared function object whose resolved return type is always unsignedLongType,
 * whatever argument types, context or argument expressions the caller passes. Its superclass is
 * constructed with unsignedLongType followed by anySimpleType.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class AnyTypeFunction2 extends SignatureFunction
{
    /**
     * Created once when the class is initialized; because the constructor is private, getInstance
     * returns this same object on every call.
     */
    private static final XQueryFunction instance = new AnyTypeFunction2();

    public static final XQueryFunction getInstance() {
        return instance;
    }

    public SmSequenceType resolveReturnType(SmSequenceType[] argTypes, ExprContext2 context, ExprEnvironment env, Expr function, Expr[] args)
    {
        return StandardSequenceTypes.unsignedLongType;
    }

    private  AnyTypeFunction2() {
        super(StandardSequenceTypes.unsignedLongType, StandardSequenceTypes.anySimpleType);
    }

}
