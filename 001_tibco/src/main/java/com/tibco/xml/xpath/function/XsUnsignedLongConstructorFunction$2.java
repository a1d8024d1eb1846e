package com.tibco.xml.xpath.function;

/**
 * Holds the anonymous constructor instance it was created with.
 */
class XsUnsignedLongConstructorFunction$2 {

	private final XsUnsignedLongConstructorFunction$1 outer;

	XsUnsignedLongConstructorFunction$2(XsUnsignedLongConstructorFunction$1 $this) {
		this.outer = $this;
		bindOuter($this);
	}

	private final void bindOuter(XsUnsignedLongConstructorFunction$1 $this) {
	}

}
