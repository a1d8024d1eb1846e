/*
 * Type model for the descendant axis: the focus type computes its own descendant axis, and the
 * result is returned without being recorded on evalInfo. It is multi-level because it reaches
 * below direct children, but it stays inside the focus subtree.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExprContext;

final class DescendantAxisExpr extends AxisExpr {
  public DescendantAxisExpr() {
    super();
  }

  public boolean isMultiLevel() {
    return true;
  }
  
  public int getKindId() {
    return 163;
  }

  public boolean hasNonSubTreeTraversal() {
    return false;
  }

  public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalInfo) {
    SmSequenceType descendantAxis = context.getFocusType().descendantAxis();
    return descendantAxis;
  }

  public Axis getAxis() {
    return Axis.DESCENDANT;
    }
  }
