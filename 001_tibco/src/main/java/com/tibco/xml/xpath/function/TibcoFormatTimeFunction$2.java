package com.tibco.xml.xpath.function;

class TibcoFormatTimeFunction$2 {
	/**
	 * Keeps the instance it is created with. The reference is final and set once.
	 */
	TibcoFormatTimeFunction$2(TibcoFormatTimeFunction$1 outer) {
		this.outer = outer;
		this.bindOuter(outer);
	}

	private final void bindOuter(final TibcoFormatTimeFunction$1 outer) {}

	private final TibcoFormatTimeFunction$1 outer;
}
