package com.tibco.xml.xpath.function;

class XsNmTokenConstructorFunction$2 {

	private final void attachToOuter(XsNmTokenConstructorFunction$1 outerInstance)
	{
	}

	/**
	 * Stores the given outer instance in a final field, fixed for this object's lifetime.
	 */
	XsNmTokenConstructorFunction$2(XsNmTokenConstructorFunction$1 outerInstance)
	{
		outer = outerInstance;
		attachToOuter(outerInstance);
	}

	private final XsNmTokenConstructorFunction$1 outer;
}
