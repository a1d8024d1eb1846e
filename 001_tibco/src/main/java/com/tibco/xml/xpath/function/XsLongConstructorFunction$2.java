package com.tibco.xml.xpath.function;

class XsLongConstructorFunction$2 {

	private final void attachToOuter(XsLongConstructorFunction$1 outerInstance)
	{
	}

	/**
	 * Stores the given outer instance in a final field, fixed for this object's lifetime.
	 */
	XsLongConstructorFunction$2(XsLongConstructorFunction$1 outerInstance)
	{
		outer = outerInstance;
		attachToOuter(outerInstance);
	}

	private final XsLongConstructorFunction$1 outer;
}
