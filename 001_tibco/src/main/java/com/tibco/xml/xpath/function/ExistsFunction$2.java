/*
 * Stores the FunctionCallExprConstructor it is built with in a final field and passes it to an
 * empty method.
 */
package com.tibco.xml.xpath.function;

class ExistsFunction$2
{
	private final FunctionCallExprConstructor outer;
	
	private final void attachOuter(FunctionCallExprConstructor paramExistsFunction$1) {}
	
	ExistsFunction$2(FunctionCallExprConstructor paramExistsFunction$1)
	{
		outer = paramExistsFunction$1;attachOuter(paramExistsFunction$1);
	}
}
