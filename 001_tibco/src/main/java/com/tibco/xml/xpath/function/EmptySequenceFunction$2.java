/*
 * Keeps the FunctionCallExprConstructor passed to its constructor in a final field and also hands
 * it to an empty private method.
 */
package com.tibco.xml.xpath.function;

class EmptySequenceFunction$2
{
	private final FunctionCallExprConstructor outer;
	
	private final void attachOuter(FunctionCallExprConstructor paramEmptySequenceFunction$1) {}
	
	EmptySequenceFunction$2(FunctionCallExprConstructor paramEmptySequenceFunction$1)
	{
		outer = paramEmptySequenceFunction$1;attachOuter(paramEmptySequenceFunction$1);
	}
}
