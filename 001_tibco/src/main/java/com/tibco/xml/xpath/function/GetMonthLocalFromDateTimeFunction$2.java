package com.tibco.xml.xpath.function;

class GetMonthLocalFromDateTimeFunction$2 {
	private final GetMonthLocalFromDateTimeFunction$1 outer;
	/**
	 * Stores the given outer instance once; attachOuter adds no further effect.
	 */
	GetMonthLocalFromDateTimeFunction$2(final GetMonthLocalFromDateTimeFunction$1 outer) {
		this.outer = outer;
		attachOuter(outer);
	}
	private final void attachOuter(final GetMonthLocalFromDateTimeFunction$1 outer) {
	}
}
