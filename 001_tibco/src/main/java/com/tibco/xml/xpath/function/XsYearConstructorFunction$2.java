package com.tibco.xml.xpath.function;

/**
 * Holds the anonymous constructor instance it was created with.
 */
class XsYearConstructorFunction$2 {

	private final XsYearConstructorFunction$1 outer;

	XsYearConstructorFunction$2(XsYearConstructorFunction$1 $this) {
		this.outer = $this;
		bindOuter($this);
	}

	private final void bindOuter(XsYearConstructorFunction$1 $this) {
	}

}
