/*
 * Saves the FunctionCallExprConstructor it receives in a final field and calls a no-op method with
 * it.
 */
package com.tibco.xml.xpath.function;

class FalseFunction$2
{
	private final FunctionCallExprConstructor outer;
	
	private final void attachOuter(FunctionCallExprConstructor paramFalseFunction$1) {}
	
	FalseFunction$2(FunctionCallExprConstructor paramFalseFunction$1)
	{
		outer = paramFalseFunction$1;attachOuter(paramFalseFunction$1);
	}
}
