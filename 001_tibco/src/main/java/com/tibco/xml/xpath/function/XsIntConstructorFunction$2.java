/*
 * Stores the given FunctionCallExprConstructor in a final field; the attachToOuter step it then
 * calls does nothing.
 */
package com.tibco.xml.xpath.function;

class XsIntConstructorFunction$2 {

	private final void attachToOuter(FunctionCallExprConstructor outerInstance)
	{
	}

	XsIntConstructorFunction$2(FunctionCallExprConstructor outerInstance)
	{
		outer = outerInstance;
		attachToOuter(outerInstance);
	}

	private final FunctionCallExprConstructor outer;
}
