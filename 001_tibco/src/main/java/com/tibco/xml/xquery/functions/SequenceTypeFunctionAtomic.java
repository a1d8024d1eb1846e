/*
 * Singleton function built on SignatureFunction from a QName type and an any-simple type. Its
 * resolveReturnType always returns the QName type, the same value given first to the constructor,
 * and ignores argument types, context and environment.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class SequenceTypeFunctionAtomic extends SignatureFunction {

    private static final XQueryFunction INSTANCE = new SequenceTypeFunctionAtomic();

    public static final XQueryFunction getInstance() {
        return INSTANCE;
    }

    public SmSequenceType resolveReturnType(SmSequenceType[] argTypes, ExprContext2 ctx, ExprEnvironment env, Expr function, Expr[] args) {
        return StandardSequenceTypes.qnameType;
    }

    private SequenceTypeFunctionAtomic() {
        super(StandardSequenceTypes.qnameType, StandardSequenceTypes.anySimpleType);
    }

}
