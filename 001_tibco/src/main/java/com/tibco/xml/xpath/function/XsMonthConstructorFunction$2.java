package com.tibco.xml.xpath.function;

class XsMonthConstructorFunction$2 {

	private final void attachToOuter(XsMonthConstructorFunction$1 outerInstance)
	{
	}

	/**
	 * Stores the given outer instance in a final field, fixed for this object's lifetime.
	 */
	XsMonthConstructorFunction$2(XsMonthConstructorFunction$1 outerInstance)
	{
		outer = outerInstance;
		attachToOuter(outerInstance);
	}

	private final XsMonthConstructorFunction$1 outer;
}
