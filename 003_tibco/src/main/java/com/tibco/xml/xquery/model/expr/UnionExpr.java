package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SmSequenceTypeFactory;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;

/**
 * "union" and "|": the nodes of either operand, in document order.
 */
final class UnionExpr extends BinaryExpr {

    public UnionExpr(QmExpr lhs, QmExpr rhs) {
        super(lhs, rhs, com.tibco.xml.xquery.model.QmOperator.Union);
    }

    public int getKindId() {
        return 222;
    }

    public boolean requiresNodeSorting() {
        return true;
    }

    public SmSequenceType combineTypes(SmSequenceType leftReturnType, SmSequenceType rightReturnType,
            QmExprContext context, QmEvalTypeInfo evalInfo) {
        return evalInfo.recordReturnType(this,
                SmSequenceTypeFactory.createSimplifiedInterleave(leftReturnType, rightReturnType));
    }
}
