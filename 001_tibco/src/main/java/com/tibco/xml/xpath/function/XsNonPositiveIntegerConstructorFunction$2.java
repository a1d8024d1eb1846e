package com.tibco.xml.xpath.function;

class XsNonPositiveIntegerConstructorFunction$2 {

	private final void attachToOuter(XsNonPositiveIntegerConstructorFunction$1 outerInstance)
	{
	}

	/**
	 * Stores the given outer instance in a final field, set once and fixed for this object's
	 * lifetime.
	 */
	XsNonPositiveIntegerConstructorFunction$2(XsNonPositiveIntegerConstructorFunction$1 outerInstance)
	{
		outer = outerInstance;
		attachToOuter(outerInstance);
	}

	private final XsNonPositiveIntegerConstructorFunction$1 outer;
}
