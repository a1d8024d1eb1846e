/*
 * Supplies the typing half of an arithmetic node. Both operand slots ask for double, and
 * combineTypes records the result type for this node in the QmEvalTypeInfo and returns it. symbol
 * and getOperatorSymbol both give the operator's toString.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmOperator;

/**
 * An arithmetic operator. Both operands are expected as numbers and the result is a double; an
 * operand that failed to type makes the result PREVIOUS_ERROR.
 */
abstract class ArithmeticExpr extends BinaryExpr {

    public ArithmeticExpr(QmExpr left, QmExpr right, QmOperator operator) {
        super(left, right, operator);
    }

    public String symbol() {
        return getOperator().toString();
    }

    public String getOperatorSymbol() {
        return symbol();
    }

    public SmSequenceType getLeftOperandType() {
        return SMDT.DOUBLE;
    }

    public SmSequenceType getRightOperandType() {
        return SMDT.DOUBLE;
    }

    public SmSequenceType combineTypes(SmSequenceType leftReturnType, SmSequenceType rightReturnType,
            QmExprContext context, QmEvalTypeInfo evalInfo) {
        // One failed operand makes the whole arithmetic node count as failed; otherwise the result
        // is double, whatever the operand types are.
        if (SmSequenceTypeSupport.isPreviousError(leftReturnType)
                || SmSequenceTypeSupport.isPreviousError(rightReturnType)) {
            return evalInfo.recordReturnType(this, SMDT.PREVIOUS_ERROR);
        }
        return evalInfo.recordReturnType(this, SMDT.DOUBLE);
    }
}
