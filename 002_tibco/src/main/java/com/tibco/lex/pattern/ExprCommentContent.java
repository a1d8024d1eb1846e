package com.tibco.lex.pattern;

import com.tibco.lex.LexPattern;
import com.tibco.lex.LexStream;

public final class ExprCommentContent implements LexPattern {
	private final int tokenSymbol;

	public ExprCommentContent(int tokenSymbol) {
	  	this.tokenSymbol = tokenSymbol;
	}

	/**
	 * Matches comment text up to but not including the next ":)" or "(:", leaving both sequences
	 * for other rules to match.
	 */
	public int match(LexStream scanner) {    
	
	   // Check for an empty comment, regardless of whether the rule culminates in an error.
	    	
	    if (':' == scanner.LA(1) && ')' == scanner.LA(2))
	    	return scanner.getNoMatchSymbol();
	    
	    // Check for an embedded comment, which is a lexical error.
	    
	    if ('(' == scanner.LA(1) && ':' == scanner.LA(2))
	    	return scanner.getNoMatchSymbol();
	    	   	
	    // Also stops at end of input, and still returns a match when no closing sequence follows.
	    while (scanner.hasMoreChars()) {
	    	char ch = scanner.LA(1);
	    	    	    			
	    	if (':' == ch && ')' == scanner.LA(2))
	    			break;
	    	
	    	if ('(' == ch && ':' == scanner.LA(2))
	    			break;
	    	
			scanner.consume(1);    			
	    }

	    // Note: It is the responsibility of the caller to ensure that the
	    //        comment-close sequence (:)) is actually present.

	    return tokenSymbol;
  	}  	
}
