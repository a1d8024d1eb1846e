package com.tibco.xml.xquery.ast;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.Opcode;

/**
 * Base class for arithmetic binary operators. Both operands are coerced to double and the result is a double.
 */
abstract class BinaryArithOp extends ExprNode {

	protected BinaryArithOp(Expr left, Expr right, Opcode code) {
		super(left, right, code);
	}

	public SmSequenceType getLeftType() {
		return StandardSequenceTypes.doubleType;
	}

	public SmSequenceType getRightType() {
		return StandardSequenceTypes.doubleType;
	}

	public final SmSequenceType resolveOperands(SmSequenceType typedLeftType, SmSequenceType typedRightType,
	ExprContext2 context, ExprEnvironment env) {
		// The typed flag chooses how each operand's typed value is taken. Both operands are
		// coerced even if the left one fails, so either may add an error. The result is always
		// double.
		boolean isTypedRight = env.getFlags().isTyped();
		// We apply these tests on the types of the typedValue.
		SmSequenceType typedLeft = typedLeftType.typedValue(isTypedRight);
		SmSequenceType typedRight = typedRightType.typedValue(isTypedRight);
		env.addError(ArgumentCoercion.coerceArgumentLoose(typedLeft, StandardSequenceTypes.doubleType,
			left, env.getFlags()));
		env.addError(ArgumentCoercion.coerceArgumentLoose(typedRight, StandardSequenceTypes.doubleType,
			right, env.getFlags()));
		return env.recordType(this, StandardSequenceTypes.doubleType);
	}

	public abstract int getWeight();
}
