package com.tibco.xml.xpath.function;

class GetMinutesUTCFromTimeFunction$2 {
	private final GetMinutesUTCFromTimeFunction$1 outer;
	/**
	 * Stores the given outer instance once; attachOuter adds no further effect.
	 */
	GetMinutesUTCFromTimeFunction$2(final GetMinutesUTCFromTimeFunction$1 outer) {
		this.outer = outer;
		attachOuter(outer);
	}
	private final void attachOuter(final GetMinutesUTCFromTimeFunction$1 outer) {
	}
}
