/*
 * Holds the FunctionCallExprConstructor given at construction in a final field and passes it to a
 * private method that does nothing.
 */
package com.tibco.xml.xpath.function;

class ElementAvailableFunction$2
{
	private final FunctionCallExprConstructor outer;
	
	private final void attachOuter(FunctionCallExprConstructor paramElementAvailableFunction$1) {}
	
	ElementAvailableFunction$2(FunctionCallExprConstructor paramElementAvailableFunction$1)
	{
		outer = paramElementAvailableFunction$1;attachOuter(paramElementAvailableFunction$1);
	}
}
