/*
 * Declares a dayTimeDuration result over one anySimpleType parameter, shared as one instance
 * returned by getInstance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class ExpandedNameResultFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new ExpandedNameResultFunction();

	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}

	/**
	 * Reports dayTimeDuration on every call, the constructor's result type, ignoring the argument
	 * types, context and locations, so nothing is added to env for any argument.
	 */
	@Override
	public SmSequenceType resolveReturnType(SmSequenceType[] argTypes, ExprContext2 context, ExprEnvironment env, Expr fcLocation, Expr[] argLocations) {
		return StandardSequenceTypes.dayTimeDurationType;
	}


	private ExpandedNameResultFunction() {
		super(StandardSequenceTypes.dayTimeDurationType, StandardSequenceTypes.anySimpleType);
	}

}
