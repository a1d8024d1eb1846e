/*
 * Type model for the child axis step. It maps the focus type to its child axis and rejects a
 * context with no focus type. For the reverse direction it maps an asserted child type back onto
 * the focus. It reports single-level, subtree-only traversal and an empty name test.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.context.DefaultQmExprContextFactoryFactory;

final class ChildAxisExpr extends AxisExpr {
	public ChildAxisExpr() {
		super();
  }

  public boolean isMultiLevel() {
    return false;
  }

  public int getKindId() {
    return 162;
  }

  public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalInfo) {
    SmSequenceType st = context.getFocusType();
    // A missing focus raises IllegalArgumentException naming the context class, instead of failing
    // later inside childAxis.
    if (st == null){
      throw new IllegalArgumentException("focus type is null in context " + context.getClass().getName());
    }
    return st.childAxis();
  }

  public boolean hasNonSubTreeTraversal() {
    return false;
  }

  public String getNameTest() {
    return "";
  }

  public QmExprContext assertEvaluatesTo(QmExprContext context, SmSequenceType st, SmCardinality card) {
    // assertChildAxis turns st into a constraint on the current focus, and that becomes the new
    // focus; card is unused.
    return DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(context.getFocusType().assertChildAxis(st), context);
  }

  public Axis getAxis() {
    return Axis.CHILD;
    }
  }
