/*
 * Base for binary nodes whose operands and result are all boolean.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.Opcode;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;

/**
 * An expression with two operands for which we know the required and
 * resulting sequence type up-front.
 */
abstract class TypedBinaryExpression extends ExprNode {

    public TypedBinaryExpression(Expr left, Expr right, Opcode category) {
        super(left, right, category);
    }

    public abstract int getWeight();

    public final SmSequenceType resolveOperands(SmSequenceType leftType, SmSequenceType rightType, ExprContext2 ctx, ExprEnvironment sink) {
        // Each operand's resolved type is loosely coerced to boolean, and the result goes to the
        // sink's error list. Left is checked before right. Whatever the operand types, the
        // recorded result is always boolean.
        sink.addError(ArgumentCoercion.coerceArgumentLoose(leftType, getArgumentType(), left, sink.getFlags()));
        sink.addError(ArgumentCoercion.coerceArgumentLoose(rightType, getArgumentType(), right, sink.getFlags()));
        return sink.recordType(this, getResultType());
    }

    public final SmSequenceType getResultType() {
        return StandardSequenceTypes.booleanType;
    }

    public final SmSequenceType getArgumentType() {
    	return StandardSequenceTypes.booleanType;
    }

}
