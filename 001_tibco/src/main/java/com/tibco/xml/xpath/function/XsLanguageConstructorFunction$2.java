package com.tibco.xml.xpath.function;

class XsLanguageConstructorFunction$2 {

	private final void attachToOuter(XsLanguageConstructorFunction$1 outerInstance)
	{
	}

	/**
	 * Stores the given outer instance in a final field, fixed for this object's lifetime.
	 */
	XsLanguageConstructorFunction$2(XsLanguageConstructorFunction$1 outerInstance)
	{
		outer = outerInstance;
		attachToOuter(outerInstance);
	}

	private final XsLanguageConstructorFunction$1 outer;
}
