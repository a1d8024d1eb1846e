/*
 * Matches a name followed directly by ":*", as in "xs:*", which consumes 4 chars.
 */
package com.tibco.lex.pattern;

import com.tibco.lex.LexPattern;
import com.tibco.lex.LexStream;

/**
 *  (NCName)<b>:*</b>
 */
public class NCNameColonStar implements LexPattern {
	private final int tokenSymbol;
	public NCNameColonStar(int tokenSymbol) {
		this.tokenSymbol = tokenSymbol;
	}

	public int match(LexStream scanner) {
		final int noMatch = scanner.getNoMatchSymbol();
		// One more than noMatch, so it cannot equal noMatch and marks the helper's success.
		final int nextState = noMatch + 1;

		if (nextState == NCNameLexPattern.match(scanner, nextState)) {		  
		  if (scanner.LA(1) == ':') {
		    scanner.consume(1);
		    if (scanner.LA(1) == '*') {
		      scanner.consume(1);
		      return tokenSymbol;
		    }
		  }
		}
		// Input like "xs:a" lands here after consuming "xs:"; the caller must reset.
		return scanner.getNoMatchSymbol();
	}
}
