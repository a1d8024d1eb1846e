/*
 * Declares a nonPositiveInteger result over one anySimpleType parameter, shared as one instance
 * returned by getInstance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class TypedSequenceFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new TypedSequenceFunction();

	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}


	/**
	 * Reports nonPositiveInteger on every call, matching the constructor's result type, whatever
	 * argTypes, context or locations hold, and records nothing in env.
	 */
	public SmSequenceType resolveReturnType(SmSequenceType[] argTypes,
			                ExprContext2 context, ExprEnvironment env,
			                Expr fcLocation, Expr[] creationLocations) {

		return StandardSequenceTypes.nonPositiveIntegerType;
	}

	private TypedSequenceFunction() {
		super(StandardSequenceTypes.nonPositiveIntegerType,
				StandardSequenceTypes.anySimpleType);
		
	}

}
