package com.tibco.xml.xpath.function;

/**
 * Keeps the given FunctionCallExprConstructor in a final field; bind has an empty body.
 */
class CurrentGroupingKeyFunction$2 
{
    private final FunctionCallExprConstructor outer;

	private final void bind( final FunctionCallExprConstructor outer){}

	CurrentGroupingKeyFunction$2( final FunctionCallExprConstructor outer){
	   {
	       this.outer = outer;
	       bind( outer );
	   }
	}

}
