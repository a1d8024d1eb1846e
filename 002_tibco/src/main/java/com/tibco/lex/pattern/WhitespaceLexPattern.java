package com.tibco.lex.pattern;

import com.tibco.lex.LexPattern;
import com.tibco.lex.LexStream;

/**
 * LexPattern implementation responsible for recognizing one or more
 * whitespace characters, as determined by {@link Character#isWhitespace(char)}.
 *
 * @see    LexPattern
 */
public final class WhitespaceLexPattern implements LexPattern {
  private final int tokenSymbol;
/**
 * Constructs an instance with a specified token symbol.
 *
 * @param    tokenSymbol    The token symbol.
 * @see      LexPattern
 */
public WhitespaceLexPattern(int tokenSymbol) {
  this.tokenSymbol = tokenSymbol;
}
/**
 * Searches a sequence of characters for one or more whitespace characters.
 *
 * @param    scanner    The character stream.
 * @return    The token symbol if successful, the no match symbol otherwise.
 */
public int match(LexStream scanner) {
  return match(scanner, tokenSymbol);
}
/**
 * Static method to search for a sequence of one or more whitespace
 * characters in a character stream.  If any is found, characters are
 * consumed from the stream until a non-whitespace character is reached.
 *
 * @param    scanner    The character stream.
 * @param    symbolCode    The symbol to return on a match.
 * @return    The symbol code if successful, the no match symbol otherwise.
 */
public static int match(LexStream scanner, int symbolCode) {
  // Character.isWhitespace excludes non-breaking spaces. EOF_CHAR is not whitespace, so the loop
  // stops at end of input.
  if (Character.isWhitespace(scanner.LA(1))) {
    while (Character.isWhitespace(scanner.LA(1))) {
      scanner.consume(1);
    }

	// The keyword patterns ignore this result, which makes whitespace between keywords optional.
	return symbolCode;
  }

  return scanner.getNoMatchSymbol();
}
}
