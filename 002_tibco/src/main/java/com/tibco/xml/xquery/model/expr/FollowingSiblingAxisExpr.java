/*
 * Type model for the following-sibling axis. The focus type computes its own following-sibling
 * type. The step is flagged multi-level and as leaving the focus subtree, because siblings are not
 * inside the focus node.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExprContext;

final class FollowingSiblingAxisExpr extends AxisExpr {

  public FollowingSiblingAxisExpr() {
    super();
  }

  public boolean isMultiLevel() {
    return true;
  }
  
  public int getKindId() {
    return 166;
  }

  public boolean hasNonSubTreeTraversal() {
    return true;
  }

  public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalInfo) {
    SmSequenceType followingSiblingAxis = context.getFocusType().followingSiblingAxis();
    return followingSiblingAxis;
  }

  public Axis getAxis() {
    return Axis.FOLLOWING_SIBLING;
    }

  }
