/*
 * Shared base for binary operators: it holds two operands and an operator, types the left operand
 * and then the right, and leaves merging the two types to a subclass. Around each operand it swaps
 * the code-completion return type on the shared evalInfo, so each side is typed under the type
 * expected of it. It then restores the caller's value. Subclasses supply the merge rule and
 * printed symbol and may override the expected operand types.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmBinaryExpr;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmOperator;

/**
 * A binary operator expression
 * 
 */
abstract class BinaryOperatorExpr extends AbstractExpr implements QmBinaryExpr {

  private final QmOperator operator;
  /**
   * The left operand expression.
   */
  protected final QmExpr left;

  /**
   * The right operand expression.
   */
  protected final QmExpr right;

  public BinaryOperatorExpr(QmExpr left, QmExpr right, QmOperator operator) {
    this.left = left;
    this.right = right;
    this.operator = operator;
  }

  public QmOperator getOperator() {
    return operator;
  }

  public final SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalInfo) {

    /*
     * Evaluate the argument types
     */
    SmSequenceType oldType = evalInfo.getCodeCompleteReturnType();
    
    // Each setter runs just before its operand is typed, so the expected type is in place during
    // that call.
    evalInfo.setCodeCompleteReturnType(getLeftOperandType());
    SmSequenceType leftReturnType = left.evalType(context, evalInfo);
    evalInfo.setCodeCompleteReturnType(getRightOperandType());
    SmSequenceType rightReturnType = right.evalType(context, evalInfo);
    SmSequenceType combined = combineTypes(leftReturnType, rightReturnType, context, evalInfo);
    // This line is reached only if both operands and combineTypes return normally; an exception
    // leaves evalInfo holding the right operand's expected type.
    evalInfo.setCodeCompleteReturnType(oldType);
    return combined;
  }

  /**
   * Both sides default to SMDT.REPEATING_NODE; overriding either getter changes only that side's
   * code-completion hint.
   */
  public SmSequenceType getLeftOperandType() {
    return SMDT.REPEATING_NODE;
  }

  public SmSequenceType getRightOperandType() {
    return SMDT.REPEATING_NODE;
 }

  public abstract SmSequenceType combineTypes(SmSequenceType leftReturnType, SmSequenceType rightReturnType, QmExprContext context, QmEvalTypeInfo evalInfo);

  public final QmExpr[] getQmChildren() {
    return new QmExpr[] {left, right};
  }

  public abstract String getSymbol();

}
