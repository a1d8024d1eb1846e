/*
 * Type model for a comment node test: the evaluated type is whatever the focus type's commentTest
 * yields, and no assertion methods are overridden here.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.model.QmCommentNodeTestExpr;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExprContext;

final class CommentNodeTestExpr extends AbstractNodeTestExpr implements QmCommentNodeTestExpr {

	public CommentNodeTestExpr() {
		super();
  }

  public int getKindId() {
    return 108;
  }

  public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalInfo) {
    return context.getFocusType().commentTest();
  }
}
