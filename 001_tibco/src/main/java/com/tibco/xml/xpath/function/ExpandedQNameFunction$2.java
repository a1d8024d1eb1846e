/*
 * Holds the FunctionCallExprConstructor given to its constructor in a final field and hands it to
 * a private method without a body.
 */
package com.tibco.xml.xpath.function;

class ExpandedQNameFunction$2
{
	private final FunctionCallExprConstructor outer;
	
	private final void attachOuter(FunctionCallExprConstructor paramExpandedQNameFunction$1) {}
	
	ExpandedQNameFunction$2(FunctionCallExprConstructor paramExpandedQNameFunction$1)
	{
		outer = paramExpandedQNameFunction$1;attachOuter(paramExpandedQNameFunction$1);
	}
}
