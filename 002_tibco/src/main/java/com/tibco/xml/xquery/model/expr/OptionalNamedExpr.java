/*
 * Type model for an expression slot that may be empty. With an inner expression it forwards type
 * evaluation and reports that expression as its only child. Without one it yields
 * SMDT.PREVIOUS_ERROR and has no children. Its result is not recorded on evalInfo here.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;

final class OptionalNamedExpr extends AbstractExpr {

	private QmExpr expr;
  /**
   * One shared zero-length array serves every empty case, so getQmChildren allocates nothing when
   * expr is null.
   */
  private static final QmExpr[] NO_CHILDREN = new QmExpr[0];

	private String name;

  public OptionalNamedExpr() {
    this.expr = null;
    
  }
  
  public OptionalNamedExpr(String name, QmExpr expr) {
    this.name = name;
    this.expr = expr;
  }

  public boolean isMultiLevel() {
    return false;
  }
  
  public boolean hasNonSubTreeTraversal() {
    return false;
  }
  
  public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalInfo) {
    if (expr != null) {
      return expr.evalType(context, evalInfo);
    } else {
      return SMDT.PREVIOUS_ERROR;
    }
  }

  public QmExpr[] getQmChildren() {
    if (expr == null) {
      return NO_CHILDREN;
    } else {
      return new QmExpr[]{expr};
    }
  }

  public int getKindId() {
    return 283;
  }
}
