package com.tibco.xml.xpath.function;

class XsNonNegativeIntegerConstructorFunction$2 {

	private final void attachToOuter(XsNonNegativeIntegerConstructorFunction$1 outerInstance)
	{
	}

	/**
	 * Stores the given outer instance in a final field, set once and fixed for this object's
	 * lifetime.
	 */
	XsNonNegativeIntegerConstructorFunction$2(XsNonNegativeIntegerConstructorFunction$1 outerInstance)
	{
		outer = outerInstance;
		attachToOuter(outerInstance);
	}

	private final XsNonNegativeIntegerConstructorFunction$1 outer;
}
