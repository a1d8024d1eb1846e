package com.tibco.xml.xpath.function;

class ExpandedQNameFunction$2
{
	private final ExpandedQNameFunction$1 outer;
	
	private final void attachOuter(ExpandedQNameFunction$1 paramExpandedQNameFunction$1) {}
	
	ExpandedQNameFunction$2(ExpandedQNameFunction$1 paramExpandedQNameFunction$1)
	{
		// Stores the given reference. attachOuter has an empty body.
		outer = paramExpandedQNameFunction$1;attachOuter(paramExpandedQNameFunction$1);
	}
}
