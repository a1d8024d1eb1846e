package com.tibco.xml.xpath.function;

class GetMinutesUTCFromDateTimeFunction$2 {
	private final GetMinutesUTCFromDateTimeFunction$1 outer;
	/**
	 * Stores the given outer instance once; attachOuter adds no further effect.
	 */
	GetMinutesUTCFromDateTimeFunction$2(final GetMinutesUTCFromDateTimeFunction$1 outer) {
		this.outer = outer;
		attachOuter(outer);
	}
	private final void attachOuter(final GetMinutesUTCFromDateTimeFunction$1 outer) {
	}
}
