package com.tibco.xml.xpath.function;

class XsPositiveIntegerConstructorFunction$2 {

	private final void attachToOuter(XsPositiveIntegerConstructorFunction$1 outerInstance)
	{
	}

	/**
	 * Stores the given outer instance in a final field, set once and fixed for this object's
	 * lifetime.
	 */
	XsPositiveIntegerConstructorFunction$2(XsPositiveIntegerConstructorFunction$1 outerInstance)
	{
		outer = outerInstance;
		attachToOuter(outerInstance);
	}

	private final XsPositiveIntegerConstructorFunction$1 outer;
}
