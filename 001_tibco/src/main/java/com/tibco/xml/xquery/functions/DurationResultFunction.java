/*
 * Declares an unsignedShort result over one anySimpleType parameter, shared as one instance
 * returned by getInstance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class DurationResultFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new DurationResultFunction();

	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns unsignedShort whatever the argument types, context or environment hold, matching the
	 * result type given to the constructor, and records no errors in env.
	 */
	@Override
	public SmSequenceType resolveReturnType(SmSequenceType[] argTypes, ExprContext2 context, ExprEnvironment env, Expr fcLocation, Expr[] argLocations) {
		return StandardSequenceTypes.unsignedShortType;
	}
	
	private DurationResultFunction() {
		super(StandardSequenceTypes.unsignedShortType, StandardSequenceTypes.anySimpleType);
	}

}
