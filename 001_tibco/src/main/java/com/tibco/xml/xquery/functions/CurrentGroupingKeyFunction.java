package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * The result type comes from the enclosing context rather than from the arguments.
 */
final class CurrentGroupingKeyFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new CurrentGroupingKeyFunction();

	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns whatever the context holds as the current group, so the type depends on where the
	 * call sits. The optionalAny given to the constructor is not what this method reports.
	 */
	@Override
	public SmSequenceType resolveReturnType(SmSequenceType[] argTypes,
		                         ExprContext2 context, ExprEnvironment env,
		                         Expr fcLocation, Expr[] argLocations) {
		return context.getCurrentGroup();
	}

	private CurrentGroupingKeyFunction() {
		super(StandardSequenceTypes.optionalAny);
	}
}
