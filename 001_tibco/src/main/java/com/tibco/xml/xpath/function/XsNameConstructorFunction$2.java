package com.tibco.xml.xpath.function;

class XsNameConstructorFunction$2 {

	private final void attachToOuter(XsNameConstructorFunction$1 outerInstance)
	{
	}

	/**
	 * Stores the given outer instance in a final field, fixed for this object's lifetime.
	 */
	XsNameConstructorFunction$2(XsNameConstructorFunction$1 outerInstance)
	{
		outer = outerInstance;
		attachToOuter(outerInstance);
	}

	private final XsNameConstructorFunction$1 outer;
}
