/*
 * Models the general '=' comparison and narrows the static context when the comparison is asserted
 * to be true. If exactly one operand is a node set, that operand's typed value is asserted to
 * evaluate to the other operand's type.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmGeneralCompExpr;
import com.tibco.xml.xquery.model.QmOperator;

/**
 * Implementation class for General Compare.
 */
final class GeneralEqualsExpr extends ComparisonExpr implements QmGeneralCompExpr {

    public GeneralEqualsExpr(QmExpr left, QmExpr right) {
        super(left,right,QmOperator.Equals);
    }
    
    public int getKindId() {
        return 207;
    }

    @Override
    public String getOperatorSymbol() {
        return "=";
    }

    public QmExprContext assertBooleanValue (QmExprContext context, boolean booleanValue) {
        // A false '=' tells nothing usable about either operand, so the context is returned
        // unchanged.
        if (booleanValue == false) {
            return context;
        }
        
        
        // A fresh type info collects whatever messages arise while typing the operands, and these
        // are not passed back to the caller.
        QmEvalTypeInfo typeInfo = new QmEvalTypeInfo();
        
        SmSequenceType leftType  = left.evalType(context, typeInfo);
        SmSequenceType rightType = right.evalType(context, typeInfo);
        
        boolean leftIsNodeset = SmSequenceTypeSupport.isNodeSet(leftType);
        boolean rightIsNodeset = SmSequenceTypeSupport.isNodeSet(rightType);
        
        // Example: for @a = 'x' the left side is a node set and the right side a string, so the
        // attribute's typed value is asserted to be a string.
        if (leftIsNodeset && !rightIsNodeset) {
            return left.assertTypedValueEvaluatesTo(context, rightType);
        }
        if (rightIsNodeset && !leftIsNodeset) {
            return right.assertTypedValueEvaluatesTo(context, leftType);
        }
        
        // When both sides are node sets, or neither is, no side can be narrowed by the other.
        return context;
    }

}
