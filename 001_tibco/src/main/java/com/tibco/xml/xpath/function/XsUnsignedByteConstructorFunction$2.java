/*
 * Stores the FunctionCallExprConstructor received at construction in a final field and passes that
 * same reference to bindOuter.
 */
package com.tibco.xml.xpath.function;

class XsUnsignedByteConstructorFunction$2 {

	private final FunctionCallExprConstructor outer;

	XsUnsignedByteConstructorFunction$2(FunctionCallExprConstructor $this) {
		this.outer = $this;
		bindOuter($this);
	}

	private final void bindOuter(FunctionCallExprConstructor $this) {
	}

}
