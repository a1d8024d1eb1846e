package com.tibco.xml.xpath.function;

class FalseFunction$2
{
	private final FalseFunction$1 outer;
	
	private final void attachOuter(FalseFunction$1 paramFalseFunction$1) {}
	
	FalseFunction$2(FalseFunction$1 paramFalseFunction$1)
	{
		// Stores the given reference. attachOuter has an empty body.
		outer = paramFalseFunction$1;attachOuter(paramFalseFunction$1);
	}
}
