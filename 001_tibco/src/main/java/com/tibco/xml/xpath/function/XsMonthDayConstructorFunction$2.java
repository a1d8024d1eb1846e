package com.tibco.xml.xpath.function;

class XsMonthDayConstructorFunction$2 {

	private final void attachToOuter(XsMonthDayConstructorFunction$1 outerInstance)
	{
	}

	/**
	 * Stores the given outer instance in a final field, fixed for this object's lifetime.
	 */
	XsMonthDayConstructorFunction$2(XsMonthDayConstructorFunction$1 outerInstance)
	{
		outer = outerInstance;
		attachToOuter(outerInstance);
	}

	private final XsMonthDayConstructorFunction$1 outer;
}
