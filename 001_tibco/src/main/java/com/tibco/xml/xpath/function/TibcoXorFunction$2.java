package com.tibco.xml.xpath.function;

/**
 * Helper bound to the anonymous FunctionCallExprConstructor
 */
class TibcoXorFunction$2 {
	private final TibcoXorFunction$1 outer;

	/**
	 * Keeps the given constructor instance and runs initHelper, whose body is empty.
	 */
	TibcoXorFunction$2(TibcoXorFunction$1 outer) {
		this.outer = outer;
		initHelper(outer);
	}

	private final void initHelper(TibcoXorFunction$1 outer) {
	}

}
