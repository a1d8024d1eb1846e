/*
 * Singleton function built on SignatureFunction from a float type and an any-simple type.
 * resolveReturnType always answers the float type, matching the first constructor argument,
 * regardless of argument types, context or environment.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class SequenceTypeFunctionU extends SignatureFunction {

    private static final XQueryFunction INSTANCE = new SequenceTypeFunctionU();

    public static final XQueryFunction getInstance() {
        return INSTANCE;
    }

    public SmSequenceType resolveReturnType(SmSequenceType[] argTypes, ExprContext2 ctx, ExprEnvironment env, Expr function, Expr[] args) {
        return StandardSequenceTypes.floatType;
    }

    private SequenceTypeFunctionU() {
        super(StandardSequenceTypes.floatType, StandardSequenceTypes.anySimpleType);
    }

}
