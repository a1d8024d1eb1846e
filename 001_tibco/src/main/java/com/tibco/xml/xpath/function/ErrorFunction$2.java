/*
 * Saves the FunctionCallExprConstructor it receives in a final field and forwards it to a no-op
 * method.
 */
package com.tibco.xml.xpath.function;

class ErrorFunction$2
{
	private final FunctionCallExprConstructor outer;
	
	private final void attachOuter(FunctionCallExprConstructor paramErrorFunction$1) {}
	
	ErrorFunction$2(FunctionCallExprConstructor paramErrorFunction$1)
	{
		outer = paramErrorFunction$1;attachOuter(paramErrorFunction$1);
	}
}
