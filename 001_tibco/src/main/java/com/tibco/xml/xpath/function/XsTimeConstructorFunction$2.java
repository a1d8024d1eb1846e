package com.tibco.xml.xpath.function;

/**
 * Holds the anonymous constructor instance it was created with.
 */
class XsTimeConstructorFunction$2 {

	private final XsTimeConstructorFunction$1 outer;

	XsTimeConstructorFunction$2(XsTimeConstructorFunction$1 $this) {
		this.outer = $this;
		bindOuter($this);
	}

	private final void bindOuter(XsTimeConstructorFunction$1 $this) {
	}

}
