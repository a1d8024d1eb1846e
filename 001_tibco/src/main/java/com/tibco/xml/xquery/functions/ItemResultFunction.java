/*
 * Declares a string result over one anySimpleType parameter, shared as one instance returned by
 * getInstance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class ItemResultFunction extends SignatureFunction {
	
	private static final XQueryFunction INSTANCE = new ItemResultFunction();

	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}

	/**
	 * Reports string on every call, the constructor's result type, whatever argTypes, context or
	 * locations hold, and adds nothing to env.
	 */
	@Override
	public SmSequenceType resolveReturnType(SmSequenceType[] argTypes,
			                ExprContext2 context, ExprEnvironment env,
			                Expr fcLocation, Expr[] creationLocations) {

		return StandardSequenceTypes.stringType;
	}

	private ItemResultFunction() {
		super(StandardSequenceTypes.stringType, StandardSequenceTypes.anySimpleType);
	}
}
