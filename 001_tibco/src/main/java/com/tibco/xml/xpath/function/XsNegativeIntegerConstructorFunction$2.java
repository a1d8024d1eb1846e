/*
 * Stores the given FunctionCallExprConstructor in a final field, set once; the attachToOuter step
 * it then calls does nothing.
 */
package com.tibco.xml.xpath.function;

class XsNegativeIntegerConstructorFunction$2 {

	private final void attachToOuter(FunctionCallExprConstructor outerInstance)
	{
	}

	XsNegativeIntegerConstructorFunction$2(FunctionCallExprConstructor outerInstance)
	{
		outer = outerInstance;
		attachToOuter(outerInstance);
	}

	private final FunctionCallExprConstructor outer;
}
