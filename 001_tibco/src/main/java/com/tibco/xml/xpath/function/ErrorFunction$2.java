package com.tibco.xml.xpath.function;

class ErrorFunction$2
{
	private final ErrorFunction$1 outer;
	
	private final void attachOuter(ErrorFunction$1 paramErrorFunction$1) {}
	
	ErrorFunction$2(ErrorFunction$1 paramErrorFunction$1)
	{
		// Stores the given reference. attachOuter has an empty body.
		outer = paramErrorFunction$1;attachOuter(paramErrorFunction$1);
	}
}
