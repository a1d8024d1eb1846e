/*
 * Gives an and/or node its typing rule: each operand slot requests boolean, and the result is
 * recorded in QmEvalTypeInfo under this node.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmOperator;

/**
 * "and" and "or": both operands are taken as booleans and so is the result.
 */
abstract class BooleanBinaryExpr extends BinaryExpr {

    public BooleanBinaryExpr(QmExpr left, QmExpr right, QmOperator operator) {
        super(left, right, operator);
    }

    public SmSequenceType getLeftOperandType() {
        return SMDT.BOOLEAN;
    }

    public SmSequenceType getRightOperandType() {
        return SMDT.BOOLEAN;
    }

    public SmSequenceType combineTypes(SmSequenceType leftReturnType, SmSequenceType rightReturnType,
            QmExprContext context, QmEvalTypeInfo evalInfo) {
        // The operand types are not inspected, so even an operand marked PREVIOUS_ERROR gives
        // BOOLEAN here, unlike in ArithmeticExpr.
        return evalInfo.recordReturnType(this, SMDT.BOOLEAN);
    }
}
