/*
 * Declares a dateTime result over one anySimpleType parameter, shared as one instance returned by
 * getInstance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class SequenceResultFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new SequenceResultFunction();

	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}

	/**
	 * Reports dateTime on every call, the constructor's result type, whatever the argument types,
	 * context or locations hold, and adds no errors to env.
	 */
	@Override
	public SmSequenceType resolveReturnType(SmSequenceType[] argTypes, ExprContext2 context, ExprEnvironment env, Expr fcLocation, Expr[] argLocations) {
		return StandardSequenceTypes.dateTimeType;
	}
	
	private SequenceResultFunction() {
		super(StandardSequenceTypes.dateTimeType, StandardSequenceTypes.anySimpleType);
	}

}
