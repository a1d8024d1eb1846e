/*
 * Holds the FunctionCallExprConstructor given at construction in a final field and passes it to an
 * empty method.
 */
package com.tibco.xml.xpath.function;

class TibcoFormatDateTimeFunction$2 {
	TibcoFormatDateTimeFunction$2(FunctionCallExprConstructor outer) {
		this.outer = outer;
		this.bindOuter(outer);
	}

	private final void bindOuter(final FunctionCallExprConstructor outer) {}

	private final FunctionCallExprConstructor outer;
}
