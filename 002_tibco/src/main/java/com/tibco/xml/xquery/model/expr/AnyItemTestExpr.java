/*
 * Type model for an item test that accepts any item. Its evaluated type is the current focus type
 * unchanged. Asserting that it yields a type produces a new context focused on that type, and
 * matching adds no constraint.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.model.QmAnyItemTestExpr;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.context.DefaultQmExprContextFactoryFactory;

final class AnyItemTestExpr extends AbstractItemTestExpr implements QmAnyItemTestExpr {

	public AnyItemTestExpr() {
		super();
  }

  public int getKindId() {
    return 110;
  }

  public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalInfo) {
    return context.getFocusType();
  }

  public QmExprContext assertEvaluatesTo(QmExprContext context, SmSequenceType st, SmCardinality card) {
    // The card argument is not consulted, so the asserted type replaces the focus outright.
    return DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(st, context);
  }

  public QmExprContext assertMatch(QmExprContext context) {
    return context;
  }

}
