/*
 * Keeps the FunctionCallExprConstructor passed to its constructor in a final field, then calls
 * attachOuter, whose body is empty.
 */
package com.tibco.xml.xpath.function;

class GetMonthsFromYearMonthDurationFunction$2 {
	private final FunctionCallExprConstructor outer;
	GetMonthsFromYearMonthDurationFunction$2(final FunctionCallExprConstructor outer) {
		this.outer = outer;
		attachOuter(outer);
	}
	private final void attachOuter(final FunctionCallExprConstructor outer) {
	}
}
