package com.tibco.xml.xpath.function;

/**
 * Keeps the given DocumentFunction$1 in a final field; bind has an empty body.
 */
class DocumentFunction$2 
{
    private final DocumentFunction$1 outer;

	private final void bind( final DocumentFunction$1 outer){}

	DocumentFunction$2( final DocumentFunction$1 outer){
	   {
	       this.outer = outer;
	       bind( outer );
	   }
	}

}
