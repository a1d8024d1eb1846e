package com.tibco.xml.xpath.function;

/**
 * Holds the anonymous constructor instance it was created with.
 */
class ZeroOrOneFunction$2 {

	private final ZeroOrOneFunction$1 outer;

	ZeroOrOneFunction$2(ZeroOrOneFunction$1 $this) {
		this.outer = $this;
		bindOuter($this);
	}

	private final void bindOuter(ZeroOrOneFunction$1 $this) {
	}

}
