/*
 * Holds the given FunctionCallExprConstructor in a final field; the constructor then calls
 * attachOuter, which has no body.
 */
package com.tibco.xml.xpath.function;

class GetMonthLocalFromDateTimeFunction$2 {
	private final FunctionCallExprConstructor outer;
	GetMonthLocalFromDateTimeFunction$2(final FunctionCallExprConstructor outer) {
		this.outer = outer;
		attachOuter(outer);
	}
	private final void attachOuter(final FunctionCallExprConstructor outer) {
	}
}
