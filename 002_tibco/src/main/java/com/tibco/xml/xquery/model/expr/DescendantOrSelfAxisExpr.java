/*
 * Type model for the descendant-or-self axis. Unlike the descendant axis, its type comes from a
 * static helper applied to the focus type, not from a method on the type. It counts as multi-level
 * and keeps to the focus subtree, and its result is not recorded on evalInfo.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeAxisSupport;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExprContext;

final class DescendantOrSelfAxisExpr extends AxisExpr {

	public DescendantOrSelfAxisExpr() {
		super();
  }

  public boolean isMultiLevel() {
    return true;
  }

  public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalInfo) {
    SmSequenceType descendantOrSelfAxis = SmSequenceTypeAxisSupport.getDescendantOrSelfAxis(context.getFocusType());
    return descendantOrSelfAxis;
  }

  public int getKindId() {
    return 164;
  }

  public boolean hasNonSubTreeTraversal() {
    return false;
  }

  public Axis getAxis() {
    return Axis.DESCENDANT_OR_SELF;
    }

  }
