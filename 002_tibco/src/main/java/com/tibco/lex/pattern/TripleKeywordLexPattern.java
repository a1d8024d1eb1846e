/*
 * Matches three fixed keywords in sequence, with optional whitespace before the second and before
 * the third, and returns one symbol for the whole run. With keywords "x", "y" and "z", input "x
 * y\tz" consumes 5 chars, and "xyz" matches too. Each keyword is compared without consuming, then
 * consumed by its length. On any failure the chars already consumed stay consumed, and the caller
 * must reset the stream.
 */
package com.tibco.lex.pattern;

import com.tibco.lex.LexPattern;
import com.tibco.lex.LexStream;

/**
 * LexPattern implementation responsible for recognizing a string
 * containing three specific keywords.  These keywords may be separated
 * by whitespace.
 *
 * @see    LexPattern
 */
public class TripleKeywordLexPattern implements LexPattern {
  private final char[] firstKeyword;
  private final char[] secondKeyword;
  private final char[] thirdKeyword;
  private final int tokenSymbol;

  public TripleKeywordLexPattern(String _firstKeyword, String _secondKeyword, String _thirdKeyword, int tokenSymbol) {
    firstKeyword = _firstKeyword.toCharArray();
    secondKeyword = _secondKeyword.toCharArray();
    thirdKeyword = _thirdKeyword.toCharArray();
    this.tokenSymbol = tokenSymbol;
  }

  public int match(LexStream scanner) {
    int noMatch = scanner.getNoMatchSymbol();
    // Differs from noMatch, so the whitespace helper can report success; its result is ignored
    // because each gap may be empty.
    int nextState = noMatch + 1;

    if (scanner.matches(firstKeyword)) {
      scanner.consume(firstKeyword.length);
      WhitespaceLexPattern.match(scanner, nextState); 
      if (scanner.matches(secondKeyword)) {
        scanner.consume(secondKeyword.length);

        // This skip runs only once the second keyword has been consumed, so a failed third keyword
        // leaves both earlier keywords consumed.
        WhitespaceLexPattern.match(scanner, nextState); 

        if (scanner.matches(thirdKeyword)) {
          scanner.consume(thirdKeyword.length);
          return tokenSymbol;
        } else {
          return noMatch;
        }
      } else {
        return noMatch;
      }
    } else {
      return noMatch;
    }
  }
  
}
