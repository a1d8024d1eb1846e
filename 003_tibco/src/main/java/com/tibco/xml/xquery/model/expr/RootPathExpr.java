/*
 * Types a root path. With no operand the result is the document type of the current focus;
 * otherwise that document type becomes the focus for typing the operand. The path operator is
 * stored and returned by getPathOperator but is not read during typing.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmOperator;
import com.tibco.xml.xquery.model.context.DefaultQmExprContextFactoryFactory;

/**
 * Root path expression: the operand, if any, is evaluated with the document type of the focus as its focus.
 */
final class RootPathExpr extends AbstractExpr {

    private final QmOperator operator;
    private final QmExpr operand;

    /**
     * @param operator
     * @param operand
     */
    public RootPathExpr(final QmOperator operator, final QmExpr operand) {
        this.operator = operator;
        this.operand = operand;
    }

    public int getKindId() {
        return 203;
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExpr#getQmChildren()
     */
    public QmExpr[] getQmChildren() {
        // Slot 0 is always null and slot 1 holds the operand, which may itself be null.
        return new QmExpr[] { null, this.operand };
    }

    public QmOperator getPathOperator() {
        return this.operator;
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExpr#evalType(com.tibco.xml.xquery.model.QmExprContext, QmEvalTypeInfo)
     */
    public SmSequenceType evalType(final QmExprContext context, final QmEvalTypeInfo typecheckInfo) {
        SmSequenceType docType = context.getFocusType().getDocumentType();
        final QmExpr rhsExpr = this.operand; // == null accepted

        // A bare root yields the document type of the focus directly.
        if (rhsExpr == null) {
            return typecheckInfo.recordReturnType(this, docType);
        } else {
            // When the focus type has no document type, a line naming the focus type's class is
            // printed to standard error. The operand is then typed with the previous-error focus,
            // so its own checks still run.
            if (docType == null) {
                System.err.println("Get doc type on "
                        + context.getFocusType().getClass().getName() + " returned null");
                docType = SMDT.PREVIOUS_ERROR;
            }

            final QmExprContext context1 = DefaultQmExprContextFactoryFactory.getInstance()
                    .createWithNewFocus(docType, context);

            // The operand's type becomes the path's type and is recorded for this node.
            return typecheckInfo.recordReturnType(this, rhsExpr.evalType(context1,
                    typecheckInfo));
        }
    }

}
