package com.tibco.xml.xpath.function;

class XsIntConstructorFunction$2 {

	private final void attachToOuter(XsIntConstructorFunction$1 outerInstance)
	{
	}

	/**
	 * Stores the given outer instance in a final field, fixed for this object's lifetime.
	 */
	XsIntConstructorFunction$2(XsIntConstructorFunction$1 outerInstance)
	{
		outer = outerInstance;
		attachToOuter(outerInstance);
	}

	private final XsIntConstructorFunction$1 outer;
}
