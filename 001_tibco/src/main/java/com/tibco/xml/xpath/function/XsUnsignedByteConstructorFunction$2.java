package com.tibco.xml.xpath.function;

/**
 * Holds the anonymous constructor instance it was created with.
 */
class XsUnsignedByteConstructorFunction$2 {

	private final XsUnsignedByteConstructorFunction$1 outer;

	XsUnsignedByteConstructorFunction$2(XsUnsignedByteConstructorFunction$1 $this) {
		this.outer = $this;
		bindOuter($this);
	}

	private final void bindOuter(XsUnsignedByteConstructorFunction$1 $this) {
	}

}
