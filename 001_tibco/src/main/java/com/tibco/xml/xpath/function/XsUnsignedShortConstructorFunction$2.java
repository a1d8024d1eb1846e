package com.tibco.xml.xpath.function;

/**
 * Holds the anonymous constructor instance it was created with.
 */
class XsUnsignedShortConstructorFunction$2 {

	private final XsUnsignedShortConstructorFunction$1 outer;

	XsUnsignedShortConstructorFunction$2(XsUnsignedShortConstructorFunction$1 $this) {
		this.outer = $this;
		bindOuter($this);
	}

	private final void bindOuter(XsUnsignedShortConstructorFunction$1 $this) {
	}

}
