/*
 * Binary-operator pattern whose only accepted operator code is 185. That code is always reported
 * as operator 61, and getPattern names the additive-expression pattern as the operand pattern.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapPattern;

public final class RangeExprYapPattern extends BinaryOperatorYapPattern {
	private static final RangeExprYapPattern instance = new RangeExprYapPattern();

	private RangeExprYapPattern() { }
	
	public static RangeExprYapPattern getInstance() { return instance; }

	protected boolean test(int symbolCode) {
		if (185 == symbolCode) {
			return true;
		}
		return false;
	}

	protected int getOperator(int symbolCode) {
		return 61;
	}

	protected YapPattern getPattern() {
		return AdditiveExprYapPattern.getInstance();
	}
}
