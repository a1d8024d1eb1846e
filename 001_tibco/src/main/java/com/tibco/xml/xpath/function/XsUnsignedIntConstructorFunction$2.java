/*
 * Keeps the FunctionCallExprConstructor passed to its constructor in a final field and also hands
 * the same reference to bindOuter.
 */
package com.tibco.xml.xpath.function;

class XsUnsignedIntConstructorFunction$2 {

	private final FunctionCallExprConstructor outer;

	XsUnsignedIntConstructorFunction$2(FunctionCallExprConstructor $this) {
		this.outer = $this;
		bindOuter($this);
	}

	private final void bindOuter(FunctionCallExprConstructor $this) {
	}

}
