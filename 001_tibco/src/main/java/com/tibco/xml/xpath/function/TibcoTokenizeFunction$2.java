package com.tibco.xml.xpath.function;

/**
 * Helper bound to the anonymous FunctionCallExprConstructor
 */
class TibcoTokenizeFunction$2 {
	private final TibcoTokenizeFunction$1 outer;

	/**
	 * Keeps the given constructor instance and runs initHelper, whose body is empty.
	 */
	TibcoTokenizeFunction$2(TibcoTokenizeFunction$1 outer) {
		this.outer = outer;
		initHelper(outer);
	}

	private final void initHelper(TibcoTokenizeFunction$1 outer) {
	}

}
