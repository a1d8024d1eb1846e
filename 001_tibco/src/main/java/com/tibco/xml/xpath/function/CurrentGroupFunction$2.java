package com.tibco.xml.xpath.function;

/**
 * Keeps the given CurrentGroupFunction$1 in a final field; bind has an empty body.
 */
class CurrentGroupFunction$2 
{
    private final CurrentGroupFunction$1 outer;

	private final void bind( final CurrentGroupFunction$1 outer){}

	CurrentGroupFunction$2( final CurrentGroupFunction$1 outer){
	   {
	       this.outer = outer;
	       bind( outer );
	   }
	}

}
