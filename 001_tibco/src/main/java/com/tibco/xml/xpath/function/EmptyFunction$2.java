package com.tibco.xml.xpath.function;

class EmptyFunction$2
{
	private final EmptyFunction$1 outer;
	
	private final void attachOuter(EmptyFunction$1 paramEmptyFunction$1) {}
	
	EmptyFunction$2(EmptyFunction$1 paramEmptyFunction$1)
	{
		// Stores the given reference. attachOuter has an empty body.
		outer = paramEmptyFunction$1;attachOuter(paramEmptyFunction$1);
	}
}
