package com.tibco.xml.xpath.function;

/**
 * Keeps the given DistinctFunction$1 in a final field; bind has an empty body.
 */
class DistinctFunction$2 
{
    private final DistinctFunction$1 outer;

	private final void bind( final DistinctFunction$1 outer){}

	DistinctFunction$2( final DistinctFunction$1 outer){
	   {
	       this.outer = outer;
	       bind( outer );
	   }
	}

}
