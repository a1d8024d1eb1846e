package com.tibco.xml.xpath.function;

/**
 * Holds the anonymous constructor instance it was created with.
 */
class XsShortConstructorFunction$2 {

	private final XsShortConstructorFunction$1 outer;

	XsShortConstructorFunction$2(XsShortConstructorFunction$1 $this) {
		this.outer = $this;
		bindOuter($this);
	}

	private final void bindOuter(XsShortConstructorFunction$1 $this) {
	}

}
