/*
 * Types a union of two node operands. combineTypes merges the two operand types into a simplified
 * interleave, in which items of either side may appear in any mix, and records it as this node's
 * type. requiresNodeSorting is true because the merged nodes must come back in document order.
 */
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

    /**
     * The operator is the spelling parsed, Union or Vbar; the XSLT pattern parser tells them apart.
     */
    public UnionExpr(QmExpr lhs, QmExpr rhs, com.tibco.xml.xquery.model.QmOperator operator) {
        super(lhs, rhs, operator);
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
