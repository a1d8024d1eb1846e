package com.tibco.xml.xpath.function;

/**
 * Helper bound to the anonymous FunctionCallExprConstructor
 */
class TibcoValidateDateTimeFunction$2 {
	private final TibcoValidateDateTimeFunction$1 outer;

	/**
	 * Keeps the given constructor instance and runs initHelper, whose body is empty.
	 */
	TibcoValidateDateTimeFunction$2(TibcoValidateDateTimeFunction$1 outer) {
		this.outer = outer;
		initHelper(outer);
	}

	private final void initHelper(TibcoValidateDateTimeFunction$1 outer) {
	}

}
