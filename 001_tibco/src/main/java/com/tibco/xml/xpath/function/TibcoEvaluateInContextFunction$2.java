package com.tibco.xml.xpath.function;

class TibcoEvaluateInContextFunction$2 {
	/**
	 * Keeps the instance it is created with. The reference is final and set once.
	 */
	TibcoEvaluateInContextFunction$2(TibcoEvaluateInContextFunction$1 outer) {
		this.outer = outer;
		this.bindOuter(outer);
	}

	private final void bindOuter(final TibcoEvaluateInContextFunction$1 outer) {}

	private final TibcoEvaluateInContextFunction$1 outer;
}
