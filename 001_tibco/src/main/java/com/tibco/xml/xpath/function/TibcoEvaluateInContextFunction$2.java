/*
 * Stores the FunctionCallExprConstructor given to its constructor in a final field, then passes it
 * to an empty private method.
 */
package com.tibco.xml.xpath.function;

class TibcoEvaluateInContextFunction$2 {
	TibcoEvaluateInContextFunction$2(FunctionCallExprConstructor outer) {
		this.outer = outer;
		this.bindOuter(outer);
	}

	private final void bindOuter(final FunctionCallExprConstructor outer) {}

	private final FunctionCallExprConstructor outer;
}
