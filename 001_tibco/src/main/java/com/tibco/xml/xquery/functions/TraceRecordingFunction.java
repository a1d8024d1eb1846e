package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.ast.ArgumentCoercion;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * Resolving the return type also changes the environment, which is a side effect callers may not
 * expect.
 */
final class TraceRecordingFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new TraceRecordingFunction();

	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}

	/**
	 * Records the errors of reducing the first argument to a single occurrence in the environment,
	 * and reports string. Calling this with empty argTypes or paramLocations throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public SmSequenceType resolveReturnType(SmSequenceType[] argTypes,
			                                ExprContext2 context, ExprEnvironment env,
			                                Expr fcLocation, Expr[] paramLocations) {

		env.addError(ArgumentCoercion.convertSingleOccurrence(argTypes[0], paramLocations[0]));

		return StandardSequenceTypes.stringType;
	}

	private TraceRecordingFunction() {
		super(StandardSequenceTypes.stringType, StandardSequenceTypes.repeatingString,
			  StandardSequenceTypes.stringType, StandardSequenceTypes.booleanType);
	}

}
