package com.tibco.xml.xpath.function;

class XsNcNameConstructorFunction$2 {

	private final void attachToOuter(XsNcNameConstructorFunction$1 outerInstance)
	{
	}

	/**
	 * Stores the given outer instance in a final field, fixed for this object's lifetime.
	 */
	XsNcNameConstructorFunction$2(XsNcNameConstructorFunction$1 outerInstance)
	{
		outer = outerInstance;
		attachToOuter(outerInstance);
	}

	private final XsNcNameConstructorFunction$1 outer;
}
