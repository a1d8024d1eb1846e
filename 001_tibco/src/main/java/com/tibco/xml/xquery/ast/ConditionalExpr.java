/*
 * Represents an if-then-else expression and works out its static type. resolveType first checks
 * the condition's type against boolean, then resolves both branches and combines their two types.
 * The result is the branch type when the branches agree, a wide any-item sequence when either
 * branch is an error sequence, and otherwise a choice of the two.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.SequenceTypeFactory;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.schema.sequence2.SequenceTypes;

final class ConditionalExpr extends ExpressionNode
        implements com.tibco.xml.xquery.expr.ExprMarker {

    private final com.tibco.xml.xquery.expr.Expr condition;
    private final com.tibco.xml.xquery.expr.Expr thenBranch;
    private final com.tibco.xml.xquery.expr.Expr elseBranch;

    public com.tibco.xml.xquery.expr.Opcode getOpcode() {
        return com.tibco.xml.xquery.expr.Opcode.CONDITIONAL;
    }

    public com.tibco.xml.xquery.expr.Expr[] getChildren() {
        // Children always come back in condition, then, else order, in a new array on each call.
        return new com.tibco.xml.xquery.expr.Expr[]{condition, thenBranch, elseBranch};
    }

    public int getWeight() {
        return 57;
    }

    public SmSequenceType resolveType(com.tibco.xml.xquery.expr.ExprContext2 context,
                                     com.tibco.xml.xquery.expr.ExprEnvironment env) {
        //check arg
        SmSequenceType argType = condition.resolveType(context, env);
        // Coercion is loose, and whatever it reports goes to env.addError; resolution goes on, so
        // both branches are still typed even when the condition fails.
        env.addError(ArgumentCoercion.coerceArgumentLoose(argType, StandardSequenceTypes.booleanType,
                condition, env.getFlags()));

        SmSequenceType thenType = thenBranch.resolveType(context, env);
        SmSequenceType elseType = elseBranch.resolveType(context, env);
        // A same-object check is tried first, before the structural comparison below.
        if (thenType == elseType) {
            return thenType;
        }
        if (thenType.equalsType(elseType)) {
            return thenType;
        }
        // An error sequence in either branch widens the result to any item rather than forming a
        // choice that contains the error type.
        if (SequenceTypes.isErrorSequence(thenType) || SequenceTypes.isErrorSequence(elseType)) {
            return StandardSequenceTypes.anyItemSequence;
        }
        // For example, a string then-branch and an integer else-branch give a choice of string and
        // integer.
        return SequenceTypeFactory.choiceType(thenType, elseType);
    }

    public ConditionalExpr(com.tibco.xml.xquery.expr.Expr condition, com.tibco.xml.xquery.expr.Expr thenBranch, com.tibco.xml.xquery.expr.Expr elseBranch) {
        this.condition = condition;
        this.thenBranch = thenBranch;
        this.elseBranch = elseBranch;
    }
}
