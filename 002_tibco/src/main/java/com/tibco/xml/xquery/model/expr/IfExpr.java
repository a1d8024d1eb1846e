/*
 * Types an if-then-else expression. The condition is checked for conversion to boolean, with any
 * messages added to evalTypeInfo. Both branches are then typed in the same context and merged into
 * one result type.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.schema.xtype.SmSequenceTypeFactory;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmIfExpr;
import com.tibco.xml.xquery.model.QmOperator;

final class IfExpr extends AbstractExpr implements QmIfExpr {

    private final QmExpr condition;
    private final QmExpr thenBranch;
    private final QmExpr elseBranch;

    public IfExpr(QmExpr condition, QmExpr thenBranch, QmExpr elseBranch) {
        this.condition = condition;
        this.thenBranch = thenBranch;
        this.elseBranch = elseBranch;
    }

    public QmOperator getOperator() {
        return QmOperator.If;
    }
    
    public QmExpr[] getQmChildren() {
        // A fresh array is returned on every call, ordered condition, then branch, else branch.
        return new QmExpr[] {condition, thenBranch, elseBranch};        
    }

    public int getKindId() {
        return 57;
    }
    
    public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalTypeInfo) {
        // Type check the condition.
        {
            // Messages from this check are recorded but do not stop typing, so the branches are
            // still evaluated.
            evalTypeInfo.addMessages(TypeChecker.checkConversion(condition.evalType(context, evalTypeInfo), SMDT.BOOLEAN, condition, evalTypeInfo.getCheckArguments()));
        }
        
        SmSequenceType t1 = thenBranch.evalType(context, evalTypeInfo);
        SmSequenceType t2 = elseBranch.evalType(context, evalTypeInfo);
        // When the two branch types are identical or equal as types, t1 is returned as is rather
        // than being wrapped in a choice.
        if (t1 == t2) {
            return t1;
        }
        if (t1.equalsType(t2)) {
            return t1;
        }
        // An earlier error in either branch propagates as PREVIOUS_ERROR instead of being folded
        // into a choice.
        if (SmSequenceTypeSupport.isPreviousError(t1) || SmSequenceTypeSupport.isPreviousError(t2)) {
            return SMDT.PREVIOUS_ERROR;
        }
        // For example, an integer then-branch and a string else-branch yield a choice of those two
        // types.
        return SmSequenceTypeFactory.createChoice(t1, t2);
    }
}
