package com.tibco.lex.pattern;

import com.tibco.lex.LexPattern;
import com.tibco.lex.LexStream;

public final class ExprMarkerContent implements LexPattern {
	private final int tokenSymbol;

	public ExprMarkerContent(int tokenSymbol) {
	  	this.tokenSymbol = tokenSymbol;
	}

	/**
	 * Matches marker text up to but not including the next ">>" or "<<". Both sequences are left
	 * for other rules.
	 */
	public int match(LexStream scanner) {    
	
	   // Check for an empty marker, regardless of whether the rule culminates in an error.
	    	
	    if ('>' == scanner.LA(1) && '>' == scanner.LA(2))
	    	return scanner.getNoMatchSymbol();
	    
	    // Check for an embedded marker, which is a lexical error.
	    
	    if ('<' == scanner.LA(1) && '<' == scanner.LA(2))
	    	return scanner.getNoMatchSymbol();
	    	   	
	    // Also stops at end of input, and still returns a match when no closing sequence follows.
	    while (scanner.hasMoreChars()) {
	    	if ('>' == scanner.LA(1) && '>' == scanner.LA(2))
	    		break;
	    	
	    	if ('<' == scanner.LA(1) && '<' == scanner.LA(2))
	    		break;
	    	
			scanner.consume(1);    			
	    }

	    // Note: It is the responsibility of the caller to ensure that the
	    //        marker-close sequence ( >> ) is actually present.

	    return tokenSymbol;
  	}  	
}
