package com.tibco.xml.xpath.function;

/**
 * Holds the anonymous constructor instance it was created with.
 */
class XsTokenConstructorFunction$2 {

	private final XsTokenConstructorFunction$1 outer;

	XsTokenConstructorFunction$2(XsTokenConstructorFunction$1 $this) {
		this.outer = $this;
		bindOuter($this);
	}

	private final void bindOuter(XsTokenConstructorFunction$1 $this) {
	}

}
