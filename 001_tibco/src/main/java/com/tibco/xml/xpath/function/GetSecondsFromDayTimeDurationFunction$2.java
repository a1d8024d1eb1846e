package com.tibco.xml.xpath.function;

class GetSecondsFromDayTimeDurationFunction$2 {
	private final GetSecondsFromDayTimeDurationFunction$1 outer;
	/**
	 * Stores the given outer instance once; attachOuter adds no further effect.
	 */
	GetSecondsFromDayTimeDurationFunction$2(final GetSecondsFromDayTimeDurationFunction$1 outer) {
		this.outer = outer;
		attachOuter(outer);
	}
	private final void attachOuter(final GetSecondsFromDayTimeDurationFunction$1 outer) {
	}
}
