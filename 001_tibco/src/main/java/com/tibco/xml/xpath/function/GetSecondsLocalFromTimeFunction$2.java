package com.tibco.xml.xpath.function;

class GetSecondsLocalFromTimeFunction$2 {
	private final GetSecondsLocalFromTimeFunction$1 outer;
	/**
	 * Stores the given outer instance once; attachOuter adds no further effect.
	 */
	GetSecondsLocalFromTimeFunction$2(final GetSecondsLocalFromTimeFunction$1 outer) {
		this.outer = outer;
		attachOuter(outer);
	}
	private final void attachOuter(final GetSecondsLocalFromTimeFunction$1 outer) {
	}
}
