/*
 * Records the FunctionCallExprConstructor given at construction in a final field and passes it to
 * a method with no body.
 */
package com.tibco.xml.xpath.function;

class EndsWithFunction$2
{
	private final FunctionCallExprConstructor outer;
	
	private final void attachOuter(FunctionCallExprConstructor paramEndsWithFunction$1) {}
	
	EndsWithFunction$2(FunctionCallExprConstructor paramEndsWithFunction$1)
	{
		outer = paramEndsWithFunction$1;attachOuter(paramEndsWithFunction$1);
	}
}
