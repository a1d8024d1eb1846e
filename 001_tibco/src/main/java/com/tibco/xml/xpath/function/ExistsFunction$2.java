package com.tibco.xml.xpath.function;

class ExistsFunction$2
{
	private final ExistsFunction$1 outer;
	
	private final void attachOuter(ExistsFunction$1 paramExistsFunction$1) {}
	
	ExistsFunction$2(ExistsFunction$1 paramExistsFunction$1)
	{
		// Stores the given reference. attachOuter has an empty body.
		outer = paramExistsFunction$1;attachOuter(paramExistsFunction$1);
	}
}
