package com.tibco.xml.xpath.function;

/**
 * Keeps the given FunctionCallExprConstructor in a final field; bind has an empty body.
 */
class CurrentGroupFunction$2 
{
    private final FunctionCallExprConstructor outer;

	private final void bind( final FunctionCallExprConstructor outer){}

	CurrentGroupFunction$2( final FunctionCallExprConstructor outer){
	   {
	       this.outer = outer;
	       bind( outer );
	   }
	}

}
