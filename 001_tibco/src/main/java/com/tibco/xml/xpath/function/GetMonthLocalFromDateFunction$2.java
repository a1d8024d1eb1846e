package com.tibco.xml.xpath.function;

class GetMonthLocalFromDateFunction$2 {
	private final GetMonthLocalFromDateFunction$1 outer;
	/**
	 * Stores the given outer instance once; attachOuter adds no further effect.
	 */
	GetMonthLocalFromDateFunction$2(final GetMonthLocalFromDateFunction$1 outer) {
		this.outer = outer;
		attachOuter(outer);
	}
	private final void attachOuter(final GetMonthLocalFromDateFunction$1 outer) {
	}
}
