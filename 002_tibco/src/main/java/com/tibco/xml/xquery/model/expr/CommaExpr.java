/*
 * Type model for the comma operator, which concatenates two sequences. Both operand types are
 * computed against the same context and merged into one simplified sequence type. That type is
 * recorded on evalInfo for this node and returned. The operator is fixed to Comma.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SmSequenceTypeFactory;
import com.tibco.xml.xquery.model.QmBinaryExpr;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmOperator;

final class CommaExpr extends AbstractExpr implements QmBinaryExpr {
  private final QmExpr left;
  private final QmExpr right;

  public CommaExpr(QmExpr left, QmExpr right) {
    // Both operands are required: a null throws NullPointerException at construction, so evalType
    // and getQmChildren never see one.
    if (left == null || right == null) {
      throw new NullPointerException();
    }
    this.left = left;
    this.right = right;
  }

  public QmOperator getOperator() {
    return QmOperator.Comma;
  }

  public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalInfo) {

    /*
     * Evaluate the argument types
     */
    SmSequenceType leftReturnType = left.evalType(context, evalInfo);
    // The right operand is typed against the same context object as the left; the left result does
    // not shift the focus.
    SmSequenceType rightReturnType = right.evalType(context, evalInfo);

    return evalInfo.recordReturnType(this,
        SmSequenceTypeFactory.createSimplifiedSequence(leftReturnType, rightReturnType));
  }

  public int getKindId() {
    return 260;
  }

  public QmExpr[] getQmChildren() {
    return new QmExpr[] {left, right};
  }
}
