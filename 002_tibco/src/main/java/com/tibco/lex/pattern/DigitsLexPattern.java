package com.tibco.lex.pattern;

import com.tibco.lex.LexPattern;
import com.tibco.lex.LexStream;

/**
 * LexPattern implementation responsible for recognizing a string of
 * decimal digits.
 *
 * @see    LexPattern
 */
public class DigitsLexPattern implements LexPattern {
	private final int tokenSymbol;
/**
 * Constructs an instance with a specified token symbol.
 *
 * @param    tokenSymbol    The token symbol.
 * @see      LexPattern
 */
public DigitsLexPattern(int tokenSymbol) {
	this.tokenSymbol = tokenSymbol;
}
/**
 * Returns the token symbol assigned to this instance.
 *
 * @return    The token symbol.  
 */
public int getTokenSymbol() {
	return tokenSymbol;
}
/**
 * Searches in a character stream for one or more decimal digits.
 */
public int match(LexStream scanner) {
	// At least one digit is required. With none, nothing is consumed and the no-match symbol is
	// returned.
	if (isDigit(scanner.LA(1))) {
		do {
			scanner.consume(1);
		} while (isDigit(scanner.LA(1)));

		return tokenSymbol;
	}

	return scanner.getNoMatchSymbol();
}
/**
 * Determines if a character is one of the 10 decimal digits.
 * 
 * @return    True if a character is a digit, false otherwise.
 * @param    ch    A character.
 */
private static boolean isDigit(char ch) {
	// A plain ASCII range test, so other Unicode digits and EOF_CHAR are rejected.
	return ch >= '0' && ch <= '9';
}
}
