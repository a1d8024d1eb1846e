/*
 * Types a unary plus over one operand. The operand is typed while the code-complete return type is
 * temporarily DOUBLE. The expression's own type is DOUBLE whatever type the operand has.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmOperator;
import com.tibco.xml.xquery.model.QmUnaryExpr;

final class UnaryPlusExpr extends AbstractExpr implements QmUnaryExpr {

    private QmExpr operand;

    public UnaryPlusExpr(QmExpr operand) {
        this.operand = operand;
    }

    @Override
    public QmOperator getOperator() {
        return QmOperator.UnaryPlus;
    }

    @Override
    public SmSequenceType evalType(QmExprContext exprContext, QmEvalTypeInfo evalInfo) {
        // The caller's code-complete return type is saved here and restored after the operand is
        // typed, so the DOUBLE hint covers only the operand.
        SmSequenceType preReturn = evalInfo.getCodeCompleteReturnType();
        evalInfo.setCodeCompleteReturnType(SMDT.DOUBLE);
        evalInfo.getErrorCount();
        // The returned type is discarded; only what this evaluation adds to evalInfo remains.
        operand.evalType(exprContext, evalInfo);
        if (operand instanceof NumericExpr) {
            evalInfo.getErrorCount();
        }
        evalInfo.setCodeCompleteReturnType(preReturn);
        SmSequenceType returnType = SMDT.DOUBLE;
        return evalInfo.recordReturnType(this, returnType);
    }

    @Override
    public int getKindId() {
        return 227;
    }

    @Override
    public QmExpr[] getQmChildren() {
        return new QmExpr[] {operand};
    }

}
