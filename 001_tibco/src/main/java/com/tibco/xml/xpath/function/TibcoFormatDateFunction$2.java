package com.tibco.xml.xpath.function;

class TibcoFormatDateFunction$2 {
	/**
	 * Keeps the instance it is created with. The reference is final and set once.
	 */
	TibcoFormatDateFunction$2(TibcoFormatDateFunction$1 outer) {
		this.outer = outer;
		this.bindOuter(outer);
	}

	private final void bindOuter(final TibcoFormatDateFunction$1 outer) {}

	private final TibcoFormatDateFunction$1 outer;
}
