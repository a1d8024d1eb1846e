package com.tibco.xml.xpath.function;

class EndsWithFunction$2
{
	private final EndsWithFunction$1 outer;
	
	private final void attachOuter(EndsWithFunction$1 paramEndsWithFunction$1) {}
	
	EndsWithFunction$2(EndsWithFunction$1 paramEndsWithFunction$1)
	{
		// Stores the given reference. attachOuter has an empty body.
		outer = paramEndsWithFunction$1;attachOuter(paramEndsWithFunction$1);
	}
}
