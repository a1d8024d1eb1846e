package com.tibco.xml.xpath.function;

/**
 * Holds the anonymous constructor instance it was created with.
 */
class XsUnsignedIntConstructorFunction$2 {

	private final XsUnsignedIntConstructorFunction$1 outer;

	XsUnsignedIntConstructorFunction$2(XsUnsignedIntConstructorFunction$1 $this) {
		this.outer = $this;
		bindOuter($this);
	}

	private final void bindOuter(XsUnsignedIntConstructorFunction$1 $this) {
	}

}
