package com.tibco.xml.xquery.ast;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.Opcode;
import com.tibco.xml.xquery.expr.ExprResolvable;

// Wraps a single operand; the result is always typed as double.
final class PassThroughExpr
	extends ExpressionNode
	implements ExprResolvable {

	public Opcode getSequenceKind() {
		return Opcode.PASS_THROUGH;
	}

	// Resolves the operand with double as the root type, then restores the previous root type
	// and records the result as double.
	public SmSequenceType resolveType(ExprContext2 context, ExprEnvironment env) {
		// The caller's root type is saved so it can be put back once the operand has been resolved
		// against double. Without this, whatever the caller resolves next would still see double
		// as its root type.
		SmSequenceType saveType = env.getRootType();
		env.setRootType(StandardSequenceTypes.doubleType);
		int errorCount = env.getErrorCount();
		operand.resolveType(context, env);
		boolean opGood = operand instanceof DoubleLiteral && (errorCount != env.getErrorCount());
		// The operand's own resolved type is discarded; this node always records double.
		env.setRootType(saveType);
		return env.recordType(this, StandardSequenceTypes.doubleType);
	}

	public int getWeight() {
		return 227;
	}

	public Expr[] getChildren() {
		return new Expr[] {operand};
	}

	private Expr operand;

	public PassThroughExpr(Expr operand) {
		this.operand = operand;
	}
}
