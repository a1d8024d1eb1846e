package com.tibco.xml.xpath.function;

class EscapeUriFunction$2
{
	private final EscapeUriFunction$1 outer;
	
	private final void attachOuter(EscapeUriFunction$1 paramEscapeUriFunction$1) {}
	
	EscapeUriFunction$2(EscapeUriFunction$1 paramEscapeUriFunction$1)
	{
		// Stores the given reference. attachOuter has an empty body.
		outer = paramEscapeUriFunction$1;attachOuter(paramEscapeUriFunction$1);
	}
}
