package com.tibco.xml.xpath.function;

/**
 * Helper bound to the anonymous FunctionCallExprConstructor
 */
class TokenizeFunction$2 {
	private final TokenizeFunction$1 outer;

	/**
	 * Keeps the given constructor instance and runs initHelper, whose body is empty.
	 */
	TokenizeFunction$2(TokenizeFunction$1 outer) {
		this.outer =outer;
		initHelper(outer);
	}

	private final void initHelper( TokenizeFunction$1 outer) {
	}

}
