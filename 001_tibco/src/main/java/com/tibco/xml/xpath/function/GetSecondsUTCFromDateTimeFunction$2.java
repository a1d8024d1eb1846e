package com.tibco.xml.xpath.function;

class GetSecondsUTCFromDateTimeFunction$2 {
	private final GetSecondsUTCFromDateTimeFunction$1 outer;
	/**
	 * Stores the given outer instance once; attachOuter adds no further effect.
	 */
	GetSecondsUTCFromDateTimeFunction$2(final GetSecondsUTCFromDateTimeFunction$1 outer) {
		this.outer = outer;
		attachOuter(outer);
	}
	private final void attachOuter(final GetSecondsUTCFromDateTimeFunction$1 outer) {
	}
}
