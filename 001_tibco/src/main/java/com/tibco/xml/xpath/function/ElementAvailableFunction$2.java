package com.tibco.xml.xpath.function;

class ElementAvailableFunction$2
{
	private final ElementAvailableFunction$1 outer;
	
	private final void attachOuter(ElementAvailableFunction$1 paramElementAvailableFunction$1) {}
	
	ElementAvailableFunction$2(ElementAvailableFunction$1 paramElementAvailableFunction$1)
	{
		// Stores the given reference. attachOuter has an empty body.
		outer = paramElementAvailableFunction$1;attachOuter(paramElementAvailableFunction$1);
	}
}
