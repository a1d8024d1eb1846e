package com.tibco.xml.xpath.function;

class XsNormalizedStringConstructorFunction$2 {

	private final void attachToOuter(XsNormalizedStringConstructorFunction$1 outerInstance)
	{
	}

	/**
	 * Stores the given outer instance in a final field, set once and fixed for this object's
	 * lifetime.
	 */
	XsNormalizedStringConstructorFunction$2(XsNormalizedStringConstructorFunction$1 outerInstance)
	{
		outer = outerInstance;
		attachToOuter(outerInstance);
	}

	private final XsNormalizedStringConstructorFunction$1 outer;
}
