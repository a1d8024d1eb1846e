/*
 * General equality comparison printed as =. When the comparison is required to hold and exactly
 * one side is a node set, that side's typed value is asserted to have the other side's type. This
 * yields the context used afterwards.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmGeneralCompExpr;
import com.tibco.xml.xquery.model.QmOperator;

final class EqualsExpr extends ComparisonExpr implements QmGeneralCompExpr {

  public EqualsExpr(QmExpr left, QmExpr right) {
    super(left, right, QmOperator.Equals);
  }

  public int getKindId() {
    return 207;
  }
  
  public String getSymbol() {
    return "=";
  }

  /**
   * When required, narrows the node-set side of the comparison to the type
   * of the other, non-node-set side.
   */
  public QmExprContext assertBooleanValue(QmExprContext context, boolean required) {
    if (required) {
      // A fresh QmEvalTypeInfo keeps this probe from recording types into any caller's info.
      QmEvalTypeInfo evalInfo = new QmEvalTypeInfo();
      SmSequenceType leftType = left.evalType(context, evalInfo);
      SmSequenceType rightType = right.evalType(context, evalInfo);
      boolean isLeftNodeSet = SmSequenceTypeSupport.isNodeSet(leftType);
      boolean isRightNodeSet = SmSequenceTypeSupport.isNodeSet(rightType);
      // Example: a node-set left side against a numeric literal asserts the left side's typed
      // value is numeric; if both sides or neither side is a node set, the context comes back
      // unchanged.
      if (isLeftNodeSet && !isRightNodeSet) {
        return left.assertTypedValueEvaluatesTo(context, rightType);
      }
      if (isRightNodeSet && !isLeftNodeSet) {
        return right.assertTypedValueEvaluatesTo(context, leftType);
      }
      return context;
    }
      return context;
  }
 
}
