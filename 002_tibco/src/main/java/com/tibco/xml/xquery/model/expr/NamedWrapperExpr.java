/*
 * evalType delegates to the inner expression with the same context and evalInfo. It then records
 * that same type against the wrapper, so a lookup on either node finds it. The inner expression is
 * the only child reported.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;

/**
 * Wraps a single expression under a name; evaluates to the type of the
 * wrapped expression.
 */
final class NamedWrapperExpr extends AbstractExpr {

	private final String name;
	private final QmExpr expr;
	private final boolean flag;
	public NamedWrapperExpr(String name, QmExpr expr, boolean flag) {
	  this.flag = flag;
		this.expr = expr;
		this.name = name;
	}
	public SmSequenceType evalType(QmExprContext compileContext, QmEvalTypeInfo evalInfo) {
		SmSequenceType sequenceType = expr.evalType(compileContext, evalInfo);
		
	  return evalInfo.recordReturnType(this, sequenceType);

	}
	public int getKindId() {
	  return 23;
	}
	public QmExpr[] getQmChildren() {
		return new QmExpr[] {expr};
	}

}
