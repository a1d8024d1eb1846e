package com.tibco.xml.xpath.function;

class XsNegativeIntegerConstructorFunction$2 {

	private final void attachToOuter(XsNegativeIntegerConstructorFunction$1 outerInstance)
	{
	}

	/**
	 * Stores the given outer instance in a final field, set once and fixed for this object's
	 * lifetime.
	 */
	XsNegativeIntegerConstructorFunction$2(XsNegativeIntegerConstructorFunction$1 outerInstance)
	{
		outer = outerInstance;
		attachToOuter(outerInstance);
	}

	private final XsNegativeIntegerConstructorFunction$1 outer;
}
