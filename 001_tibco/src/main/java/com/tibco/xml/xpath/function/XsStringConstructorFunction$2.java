package com.tibco.xml.xpath.function;

/**
 * Holds the anonymous constructor instance it was created with.
 */
class XsStringConstructorFunction$2 {

	private final XsStringConstructorFunction$1 outer;

	XsStringConstructorFunction$2(XsStringConstructorFunction$1 $this) {
		this.outer = $this;
		bindOuter($this);
	}

	private final void bindOuter(XsStringConstructorFunction$1 $this) {
	}

}
