package com.tibco.xml.xpath.function;

/**
 * Holds the anonymous constructor instance it was created with.
 */
class XsYearMonthConstructorFunction$2 {

	private final XsYearMonthConstructorFunction$1 outer;

	XsYearMonthConstructorFunction$2(XsYearMonthConstructorFunction$1 $this) {
		this.outer = $this;
		bindOuter($this);
	}

	private final void bindOuter(XsYearMonthConstructorFunction$1 $this) {
	}

}
