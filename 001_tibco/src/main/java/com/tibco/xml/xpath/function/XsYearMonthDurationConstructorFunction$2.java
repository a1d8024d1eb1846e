package com.tibco.xml.xpath.function;

/**
 * Holds the anonymous constructor instance it was created with.
 */
class XsYearMonthDurationConstructorFunction$2 {

	private final XsYearMonthDurationConstructorFunction$1 outer;

	XsYearMonthDurationConstructorFunction$2(XsYearMonthDurationConstructorFunction$1 $this) {
		this.outer = $this;
		bindOuter($this);
	}

	private final void bindOuter(XsYearMonthDurationConstructorFunction$1 $this) {
	}

}
