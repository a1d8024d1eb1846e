package com.tibco.xml.xpath.function;

/**
 * Keeps the given CurrentItemFunction$1 in a final field; bind has an empty body.
 */
class CurrentItemFunction$2 
{
    private final CurrentItemFunction$1 outer;

	private final void bind( final CurrentItemFunction$1 outer){}

	CurrentItemFunction$2( final CurrentItemFunction$1 outer){
	   {
	       this.outer = outer;
	       bind( outer );
	   }
	}

}
