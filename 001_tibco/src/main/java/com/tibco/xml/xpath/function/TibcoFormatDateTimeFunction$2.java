package com.tibco.xml.xpath.function;

class TibcoFormatDateTimeFunction$2 {
	/**
	 * Keeps the instance it is created with. The reference is final and set once.
	 */
	TibcoFormatDateTimeFunction$2(TibcoFormatDateTimeFunction$1 outer) {
		this.outer = outer;
		this.bindOuter(outer);
	}

	private final void bindOuter(final TibcoFormatDateTimeFunction$1 outer) {}

	private final TibcoFormatDateTimeFunction$1 outer;
}
