package com.tibco.xml.xpath.function;

class GetSecondsLocalFromDateTimeFunction$2 {
	private final GetSecondsLocalFromDateTimeFunction$1 outer;
	/**
	 * Stores the given outer instance once; attachOuter adds no further effect.
	 */
	GetSecondsLocalFromDateTimeFunction$2(final GetSecondsLocalFromDateTimeFunction$1 outer) {
		this.outer = outer;
		attachOuter(outer);
	}
	private final void attachOuter(final GetSecondsLocalFromDateTimeFunction$1 outer) {
	}
}
