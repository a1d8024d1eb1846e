package com.tibco.lex.pattern;

import com.tibco.lex.LexPattern;
import com.tibco.lex.LexStream;

/**
 * LexPattern implementation responsible for recognizing a non-colonized
 * XML identifier.  A derived class must be tailored for the particular
 * character set.
 *
 */
public abstract class IdentifierLexPattern implements LexPattern {
  /**
   * Subclasses supply the start and part character tests. match consumes one start char and then
   * the longest run of part chars.
   */
  private final int tokenSymbol;
/**
 * Constructs an instance with a specified token code.
 *
 * @param    tokenSymbol    The token symbol.
 * @see      LexPattern
 */
public IdentifierLexPattern(int tokenSymbol) {
  this.tokenSymbol = tokenSymbol;
}
/**
 * Searches for an identifier in a character stream.
 */
public int match(LexStream scanner) {
  // Part chars are optional, so a single start char is already a full match. When the first char
  // fails the test, nothing is consumed.
  if (isIdentifierStart(scanner.LA(1))) {
    scanner.consume(1);

    while (isIdentifierPart(scanner.LA(1)))
      scanner.consume(1);

    return tokenSymbol;
  }

  return scanner.getNoMatchSymbol();
}
/**
 * Determines if a character can be an initial character in an XML Name.
 *
 * @return   A boolean indicating if a character can start an XML Name.
 * @param    ch    The (potential) first character to check
 * @see      <a href="http://www.w3.org/TR/REC-xml#NT-Name">XML 1.0 Name</a>
 */
protected abstract boolean isIdentifierStart(char ch);
/**
 * Determines if a character can be a non-initial character in an XML Name.
 * 
 * @return   A boolean indicating if a character can end an XML Name.
 * @param    ch    The (potential) part character to check
 * @see      <a href="http://www.w3.org/TR/REC-xml#NT-Name">XML 1.0 Name</a>
 */
protected abstract boolean isIdentifierPart(char ch);
}
