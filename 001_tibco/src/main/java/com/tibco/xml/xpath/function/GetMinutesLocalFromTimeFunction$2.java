package com.tibco.xml.xpath.function;

class GetMinutesLocalFromTimeFunction$2 {
	private final GetMinutesLocalFromTimeFunction$1 outer;
	/**
	 * Stores the given outer instance once; attachOuter adds no further effect.
	 */
	GetMinutesLocalFromTimeFunction$2(final GetMinutesLocalFromTimeFunction$1 outer) {
		this.outer = outer;
		attachOuter(outer);
	}
	private final void attachOuter(final GetMinutesLocalFromTimeFunction$1 outer) {
	}
}
