package com.tibco.xml.xpath.function;

class XsIntegerConstructorFunction$2 {

	private final void attachToOuter(XsIntegerConstructorFunction$1 outerInstance)
	{
	}

	/**
	 * Stores the given outer instance in a final field, fixed for this object's lifetime.
	 */
	XsIntegerConstructorFunction$2(XsIntegerConstructorFunction$1 outerInstance)
	{
		outer = outerInstance;
		attachToOuter(outerInstance);
	}

	private final XsIntegerConstructorFunction$1 outer;
}
