package com.tibco.xml.xpath.function;

class EmptySequenceFunction$2
{
	private final EmptySequenceFunction$1 outer;
	
	private final void attachOuter(EmptySequenceFunction$1 paramEmptySequenceFunction$1) {}
	
	EmptySequenceFunction$2(EmptySequenceFunction$1 paramEmptySequenceFunction$1)
	{
		// Stores the given reference. attachOuter has an empty body.
		outer = paramEmptySequenceFunction$1;attachOuter(paramEmptySequenceFunction$1);
	}
}
