package com.tibco.xml.xpath.function;

class GetMonthUTCFromDateFunction$2 {
	private final GetMonthUTCFromDateFunction$1 outer;
	/**
	 * Stores the given outer instance once; attachOuter adds no further effect.
	 */
	GetMonthUTCFromDateFunction$2(final GetMonthUTCFromDateFunction$1 outer) {
		this.outer = outer;
		attachOuter(outer);
	}
	private final void attachOuter(final GetMonthUTCFromDateFunction$1 outer) {
	}
}
