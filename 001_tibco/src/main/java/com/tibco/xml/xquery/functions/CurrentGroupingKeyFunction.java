package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * The result type is the one given to the constructor, whatever the arguments or context.
 */
final class CurrentGroupingKeyFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new CurrentGroupingKeyFunction();

	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}

	/**
	 * The key is one atomic value or none, so this reports the optionalAny given to the
	 * constructor, not the context's current group, whose type is that of the group's items.
	 */
	@Override
	public SmSequenceType resolveReturnType(SmSequenceType[] argTypes,
		                         ExprContext2 context, ExprEnvironment env,
		                         Expr fcLocation, Expr[] argLocations) {
		return super.resolveReturnType(argTypes, context, env, fcLocation, argLocations);
	}

	private CurrentGroupingKeyFunction() {
		super(StandardSequenceTypes.optionalAny);
	}
}
