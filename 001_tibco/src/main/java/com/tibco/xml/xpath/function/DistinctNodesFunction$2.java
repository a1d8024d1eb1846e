package com.tibco.xml.xpath.function;

/**
 * Keeps the given DistinctNodesFunction$1 in a final field; bind has an empty body.
 */
class DistinctNodesFunction$2 
{
    private final DistinctNodesFunction$1 outer;

	private final void bind( final DistinctNodesFunction$1 outer){}

	DistinctNodesFunction$2( final DistinctNodesFunction$1 outer){
	   {
	       this.outer = outer;
	       bind( outer );
	   }
	}

}
