/*
 * Type checking of template formulas: both methods come down to one conversion check of the
 * formula's computed type to the expected type, and the messages come back as a list.
 */
package com.tibco.xml.transform.report;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.model.QmCheckArguments;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprExceptionList;
import com.tibco.xml.xquery.model.expr.TypeChecker;

/**
 * Checks the type a formula computes against the type its place in the template expects.
 */
public final class FormulaTypeChecker {

	private FormulaTypeChecker() {
	}

	/**
	 * Messages for putting a value of the formula type where the expected type is wanted.
	 */
	public static QmExprExceptionList checkType(final SmSequenceType expectedType,
			final SmSequenceType formulaType, final QmExpr formula, final QmCheckArguments args) {
		// The formula type is passed first, as the source of the conversion, and the expected type
		// second, as its target. This is the reverse of this method's own parameter order.
		return TypeChecker.checkConversion(formulaType, expectedType, formula, args);
	}

	/**
	 * The same check for a formula used by an instruction, such as the select of a for-each;
	 * usage tells the kind of use, and every kind is checked by conversion to the expected type.
	 */
	public static QmExprExceptionList checkTypeUsage(final int usage, final SmSequenceType expectedType,
			final SmSequenceType formulaType, final QmExpr formula, final QmCheckArguments args) {
		// usage is never read, so every kind of use gets exactly the checkType result.
		return checkType(expectedType, formulaType, formula, args);
	}
}
