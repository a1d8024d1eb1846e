/*
 * Base for general comparisons, whose static type is boolean whatever the operand types are.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.Opcode;

/**
 * A general comparison: any two sequences may be compared, and the result is a boolean.
 */
abstract class ComparisonExpression extends ExprNode {

    protected ComparisonExpression(Expr left, Expr right, Opcode opcode) {
        super(left, right, opcode);
    }

    public SmSequenceType resolveOperands(SmSequenceType leftType, SmSequenceType rightType,
            ExprContext2 ctx, ExprEnvironment sink) {
        // The operand types are not consulted. The node's type is recorded in the sink as boolean,
        // and the value recordType returns becomes this node's type.
        return sink.recordType(this, StandardSequenceTypes.booleanType);
    }
}
