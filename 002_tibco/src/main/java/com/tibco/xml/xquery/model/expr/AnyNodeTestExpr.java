/*
 * Type model for a node test that accepts any node. Its evaluated type is the focus type passed
 * through the sequence type's node test. Assertions either install the asserted type as the new
 * focus or return the context untouched.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.model.QmAnyNodeTestExpr;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.context.DefaultQmExprContextFactoryFactory;

final class AnyNodeTestExpr extends AbstractNodeTestExpr implements QmAnyNodeTestExpr {

	public AnyNodeTestExpr() {
		super();
  }

  public int getKindId() {
    return 111;
  }

  public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalInfo) {
    return context.getFocusType().nodeTest();
  }

  public QmExprContext assertEvaluatesTo(QmExprContext context, SmSequenceType st, SmCardinality card) {
    // Unlike evalType, no node filtering happens here: st becomes the focus as given, and card is
    // ignored.
    return DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(st, context);
  }
  public QmExprContext assertMatch(QmExprContext context) {
    return context;
  }
}
