package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.ast.ArgumentCoercion;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.ArgumentType;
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
	 * Sets the environment's root type from the first argument, reduced to a single occurrence,
	 * and reports string. Calling this with empty argTypes or paramLocations throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public SmSequenceType resolveReturnType(SmSequenceType[] argTypes,
			                                ExprContext2 context, ExprEnvironment env,
			                                ArgumentType fcLocation, ArgumentType[] paramLocations) {

		// This runs every time the type is resolved, so resolving it again overwrites any root
		// type set earlier.
		env.setRootType(ArgumentCoercion.convertSingleOccurrence(argTypes[0], paramLocations[0]));

		return StandardSequenceTypes.stringType;
	}

	private TraceRecordingFunction() {
		super(StandardSequenceTypes.stringType, StandardSequenceTypes.repeatingString,
			  StandardSequenceTypes.stringType, StandardSequenceTypes.booleanType);
	}

}
