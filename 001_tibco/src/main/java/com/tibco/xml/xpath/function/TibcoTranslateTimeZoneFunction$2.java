package com.tibco.xml.xpath.function;

/**
 * Helper bound to the anonymous FunctionCallExprConstructor
 */
 class TibcoTranslateTimeZoneFunction$2 {
	private final TibcoTranslateTimeZoneFunction$1 outer;

	/**
	 * Keeps the given constructor instance and runs initHelper, whose body is empty.
	 */
	TibcoTranslateTimeZoneFunction$2(TibcoTranslateTimeZoneFunction$1 outer) {
		this.outer = outer;
		initHelper(outer);
	}

	private final void initHelper( TibcoTranslateTimeZoneFunction$1 outer) {
	}

}
