package com.tibco.xml.xpath.function;

class XsQNameConstructorFunction$2 {

	private final void attachToOuter(XsQNameConstructorFunction$1 outerInstance)
	{
	}

	/**
	 * Stores the given outer instance in a final field, fixed for this object's lifetime.
	 */
	XsQNameConstructorFunction$2(XsQNameConstructorFunction$1 outerInstance)
	{
		outer = outerInstance;
		attachToOuter(outerInstance);
	}

	private final XsQNameConstructorFunction$1 outer;
}
