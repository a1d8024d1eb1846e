/*
 * Matches two fixed keywords in a row, with optional whitespace between them, and returns one
 * symbol for the pair. With "order" and "by", input "order  by" consumes 9 chars, and "orderby"
 * matches too.
 */
package com.tibco.lex.pattern;

import com.tibco.lex.LexPattern;
import com.tibco.lex.LexStream;

/**
 * LexPattern implementation responsible for recognizing a string
 * containing two specific keywords.  These keywords may be separated
 * by whitespace. 
 *
 * @see    LexPattern
 */
public class DoubleKeywordLexPattern implements LexPattern {
  private final char[] firstKeyword;
  private final char[] secondKeyword;
  private final int tokenSymbol;

  public DoubleKeywordLexPattern(String _firstKeyword, String _secondKeyword, int tokenSymbol) {
    firstKeyword = _firstKeyword.toCharArray();
    secondKeyword = _secondKeyword.toCharArray();
    this.tokenSymbol = tokenSymbol;
  }

  public int match(LexStream scanner) {
    int noMatch = scanner.getNoMatchSymbol();
    // Any value other than noMatch serves; it only lets the whitespace helper report success, and
    // its result is ignored because the gap is optional.
    int nextState = noMatch + 1;

    if (scanner.matches(firstKeyword)) {
      scanner.consume(firstKeyword.length);

      WhitespaceLexPattern.match(scanner, nextState); 

      if (scanner.matches(secondKeyword)) {
        scanner.consume(secondKeyword.length);
        return tokenSymbol;
      }
      else
        return noMatch;
    }
    else
      return noMatch;
  }
}
