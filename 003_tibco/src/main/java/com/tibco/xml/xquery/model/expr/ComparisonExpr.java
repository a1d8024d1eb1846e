/*
 * Gives a comparison node its typing rule and its symbol: the symbol is the operator's toString,
 * and combineTypes records BOOLEAN for this node.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmOperator;

/**
 * A general comparison; its value is a boolean whatever the operand types.
 */
abstract class ComparisonExpr extends BinaryExpr {

    public ComparisonExpr(QmExpr left, QmExpr right, QmOperator operator) {
        super(left, right, operator);
    }

    public String symbol() {
        return getOperator().toString();
    }

    public String getOperatorSymbol() {
        return symbol();
    }

    public SmSequenceType combineTypes(SmSequenceType leftReturnType, SmSequenceType rightReturnType,
            QmExprContext context, QmEvalTypeInfo evalInfo) {
        // Neither operand type is looked at, so an operand marked PREVIOUS_ERROR still yields
        // BOOLEAN, and the node is recorded as typed successfully.
        return evalInfo.recordReturnType(this, SMDT.BOOLEAN);
    }
}
