package com.tibco.xml.xpath.function;

/**
 * Keeps the given CurrentTimeFunction$1 in a final field; bind has an empty body.
 */
class CurrentTimeFunction$2 
{
    private final CurrentTimeFunction$1 outer;

	private final void bind( final CurrentTimeFunction$1 outer){}

	CurrentTimeFunction$2( final CurrentTimeFunction$1 outer){
	   {
	       this.outer = outer;
	       bind( outer );
	   }
	}

}
