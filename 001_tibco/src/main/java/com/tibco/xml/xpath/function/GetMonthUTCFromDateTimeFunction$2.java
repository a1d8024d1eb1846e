package com.tibco.xml.xpath.function;

class GetMonthUTCFromDateTimeFunction$2 {
	private final GetMonthUTCFromDateTimeFunction$1 outer;
	/**
	 * Stores the given outer instance once; attachOuter adds no further effect.
	 */
	GetMonthUTCFromDateTimeFunction$2(final GetMonthUTCFromDateTimeFunction$1 outer) {
		this.outer = outer;
		attachOuter(outer);
	}
	private final void attachOuter(final GetMonthUTCFromDateTimeFunction$1 outer) {
	}
}
