package com.tibco.xml.xpath.function;

class GetMinutesLocalFromDateTimeFunction$2 {
	private final GetMinutesLocalFromDateTimeFunction$1 outer;
	/**
	 * Stores the given outer instance once; attachOuter adds no further effect.
	 */
	GetMinutesLocalFromDateTimeFunction$2(final GetMinutesLocalFromDateTimeFunction$1 outer) {
		this.outer = outer;
		attachOuter(outer);
	}
	private final void attachOuter(final GetMinutesLocalFromDateTimeFunction$1 outer) {
	}
}
