package com.tibco.lex.pattern;

import com.tibco.lex.LexPattern;
import com.tibco.lex.LexStream;

/**
 * LexPattern implementation responsible for recognizing a non-colonized
 * XML NCName.
 *
 * @see    LexPattern
 */
public final class NCNameLexPattern implements LexPattern {
  private final int tokenSymbol;
/**
 * Constructs an instance with a specified token code.
 *
 * @param    tokenSymbol    The token symbol.
 * @see      LexPattern
 */
public NCNameLexPattern(int tokenSymbol) {
  this.tokenSymbol = tokenSymbol;
}
/**
 * Searches for an NCName in a character stream.
 */
public int match(LexStream scanner) {
	return match(scanner, tokenSymbol);
}
/**
 * Searches for an NCName in a character stream.
 */
public static int match(LexStream scanner, int symbolCode) {
    // The static form lets other patterns reuse this scan with their own success code. The
    // no-match symbol still comes from the stream.
    if (isNameStart(scanner.LA(1))) {
        scanner.consume(1);

        while (isNamePart(scanner.LA(1))) {
            scanner.consume(1);
        }
    } else {
        return scanner.getNoMatchSymbol();
    }

    return symbolCode;
}

/**
 * '_' or any Unicode identifier-start char may start a name.
 */
private static boolean isNameStart(char ch) {
  switch (ch) {
    case '_':
      return true;
    default:
      return Character.isUnicodeIdentifierStart(ch);
  }
}

/**
 * Parts also allow '-' and '.'. A colon is not accepted, so a qualified name stops at its ':'.
 */
private static boolean isNamePart(char ch) {
  switch (ch) {
    case '-':
    case '.':
    case '_':
      return true;
    default:
      return Character.isUnicodeIdentifierPart(ch);
  }
}
}
