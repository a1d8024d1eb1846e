/*
 * Keeps the FunctionCallExprConstructor passed in as a final field and also gives it to an empty
 * private method.
 */
package com.tibco.xml.xpath.function;

class EscapeUriFunction$2
{
	private final FunctionCallExprConstructor outer;
	
	private final void attachOuter(FunctionCallExprConstructor paramEscapeUriFunction$1) {}
	
	EscapeUriFunction$2(FunctionCallExprConstructor paramEscapeUriFunction$1)
	{
		outer = paramEscapeUriFunction$1;attachOuter(paramEscapeUriFunction$1);
	}
}
