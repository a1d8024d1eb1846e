/*
 * Type model for the empty sequence: evalType always records and returns SMDT.VOID on evalInfo,
 * whatever the context, and the node reports the inherited children field as its children.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmEmptySequenceExpr;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;

final class EmptySequenceExpr extends AbstractExpr implements QmEmptySequenceExpr {

	public EmptySequenceExpr() {
		super();
  }

  public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalInfo) {
    return evalInfo.recordReturnType(this, SMDT.VOID);
  }

  public int getKindId() {
    return 197;
  }

  public QmExpr[] getQmChildren() {
    return children;
    }

  }
