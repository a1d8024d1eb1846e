package com.tibco.xml.xpath.function;

/**
 * Keeps the given CurrentGroupingKeyFunction$1 in a final field; bind has an empty body.
 */
class CurrentGroupingKeyFunction$2 
{
    private final CurrentGroupingKeyFunction$1 outer;

	private final void bind( final CurrentGroupingKeyFunction$1 outer){}

	CurrentGroupingKeyFunction$2( final CurrentGroupingKeyFunction$1 outer){
	   {
	       this.outer = outer;
	       bind( outer );
	   }
	}

}
