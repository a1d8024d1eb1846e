/*
 * Keeps the FunctionCallExprConstructor given at construction in a final field, then runs the
 * empty initHelper.
 */
package com.tibco.xml.xpath.function;

/**
 * Helper bound to the anonymous FunctionCallExprConstructor
 */
class TraceFunction$2 {
	private final FunctionCallExprConstructor outer;

	TraceFunction$2(FunctionCallExprConstructor outer) {
		this.outer = outer;
		initHelper(outer);
	}

	private final void initHelper(FunctionCallExprConstructor outer) {
	}

}
