/*
 * Stores the FunctionCallExprConstructor it is given in a final field and passes it to a no-op
 * method.
 */
package com.tibco.xml.xpath.function;

class EmptyFunction$2
{
	private final FunctionCallExprConstructor outer;
	
	private final void attachOuter(FunctionCallExprConstructor paramEmptyFunction$1) {}
	
	EmptyFunction$2(FunctionCallExprConstructor paramEmptyFunction$1)
	{
		outer = paramEmptyFunction$1;attachOuter(paramEmptyFunction$1);
	}
}
