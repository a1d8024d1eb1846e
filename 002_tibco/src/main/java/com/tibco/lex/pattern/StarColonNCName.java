/*
 * Matches "*:" followed by a name, as in "*:item", which consumes 6 chars.
 */
package com.tibco.lex.pattern;

import com.tibco.lex.LexPattern;
import com.tibco.lex.LexStream;

/**
 *  <b>*:</b>(NCName)
 */
public class StarColonNCName implements LexPattern {
	private final int tokenSymbol;
	public StarColonNCName(int tokenSymbol) {
		this.tokenSymbol = tokenSymbol;
	}

	public int match(LexStream scanner) {
		final int noMatch = scanner.getNoMatchSymbol();
		// Any value other than noMatch works; it only flags a successful name scan.
		final int nextState = noMatch + 1;
		if (scanner.LA(1) == '*') {
			scanner.consume(1);
			if (scanner.LA(1) == ':') {
				scanner.consume(1);
				if (nextState == NCNameLexPattern.match(scanner, nextState)) {
					return tokenSymbol;
				}
			}
		}
		return noMatch;
	}
}
