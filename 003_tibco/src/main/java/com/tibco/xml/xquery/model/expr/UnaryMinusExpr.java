/*
 * Types a unary minus over one operand. The operand is typed while the code-complete return type
 * is temporarily DOUBLE. The expression's own type is DOUBLE whatever type the operand has.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmOperator;
import com.tibco.xml.xquery.model.QmUnaryExpr;

final class UnaryMinusExpr extends AbstractExpr implements QmUnaryExpr {

    private QmExpr operand;

    public UnaryMinusExpr(QmExpr operand) {
        this.operand = operand;
    }

    @Override
    public QmOperator getOperator() {
        return QmOperator.UnaryMinus;
    }

    @Override
    public SmSequenceType evalType(QmExprContext exprContext, QmEvalTypeInfo evalInfo) {
        // The caller's code-complete return type is saved here and restored after the operand is
        // typed. That way the DOUBLE hint applies only inside the operand and is not left set for
        // later expressions.
        SmSequenceType preReturn = evalInfo.getCodeCompleteReturnType();
        evalInfo.setCodeCompleteReturnType(SMDT.DOUBLE);
        evalInfo.getErrorCount();
        SmSequenceType op0Type = operand.evalType(exprContext, evalInfo);
        if (operand instanceof NumericExpr) {
            evalInfo.getErrorCount();
        }
        evalInfo.setCodeCompleteReturnType(preReturn);
        op0Type.getConstantValue();
        SmSequenceType returnType = SMDT.DOUBLE;
        return evalInfo.recordReturnType(this, returnType);
    }

    @Override
    public int getKindId() {
        return 225;
    }

    @Override
    public QmExpr[] getQmChildren() {
        // A new array on each call, so writing into it does not replace the operand.
        return new QmExpr[] {operand};
    }

}
