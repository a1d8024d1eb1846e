/*
 * Type model for the following axis. Its type comes from a static helper applied to the focus
 * type. It is flagged both multi-level and as leaving the focus subtree, since following nodes lie
 * outside it.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeAxisSupport;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExprContext;

final class FollowingAxisExpr extends AxisExpr {

	public FollowingAxisExpr() {
		super();
  }

  public boolean isMultiLevel() {
    return true;
  }
  
  public int getKindId() {
    return 165;
  }

  public boolean hasNonSubTreeTraversal() {
    return true;
  }

  public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalInfo) {
    SmSequenceType axis = SmSequenceTypeAxisSupport.getFollowingAxis(context.getFocusType());
    return axis;
  }

  public Axis getAxis() {
    return Axis.FOLLOWING;
    }

  }
