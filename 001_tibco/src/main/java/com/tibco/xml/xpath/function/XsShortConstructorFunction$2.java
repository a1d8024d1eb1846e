/*
 * Stores the FunctionCallExprConstructor passed to its constructor in a final field, then hands it
 * to bindOuter.
 */
package com.tibco.xml.xpath.function;

class XsShortConstructorFunction$2 {

	private final FunctionCallExprConstructor outer;

	XsShortConstructorFunction$2(FunctionCallExprConstructor $this) {
		this.outer = $this;
		bindOuter($this);
	}

	private final void bindOuter(FunctionCallExprConstructor $this) {
	}

}
