/*
 * Matches a quoted string whose closing quote must be the same kind as the opening one. Inside it,
 * the other quote kind is plain text, and a doubled quote stands for one quote. For 'it''s' the
 * doubled pair is skipped as one step and the final quote ends the match after 7 chars.
 */
package com.tibco.lex.pattern;

import com.tibco.lex.LexPattern;
import com.tibco.lex.LexStream;

public class StringLiteralLexPattern implements LexPattern {
  private final int tokenSymbol;
  private static final char SINGLE_QUOTE = '\'';
  private static final char DOUBLE_QUOTE = '\"';
  
  public StringLiteralLexPattern(int tokenSymbol) {
  	this.tokenSymbol = tokenSymbol;
  }

  public int match(LexStream scanner) {
    return match(scanner, tokenSymbol);
  }

  public static int match(LexStream scanner, int symbolCode) {  	
    final int noMatch = scanner.getNoMatchSymbol();
    // Holds the opening quote for the whole scan, so it is also the closing quote searched for.
    char ch = scanner.LA(1);
    if (ch != DOUBLE_QUOTE && ch != SINGLE_QUOTE){
      return noMatch;
    } else {
      scanner.consume(1);
    }

    while (scanner.hasMoreChars()) {
      if (ch == scanner.LA(1)) {  // Check for final quote
        // Past the end LA gives EOF_CHAR, so a quote at the last position counts as closing.
        if (scanner.LA(2) == ch) {  // Check for preceding escape quote
          scanner.consume(2);
          continue;
        } else {
          scanner.consume(1);
          return symbolCode;  // Consume the final quote and return the String
        }
      } else {
        scanner.consume(1);
        continue;
      }
    }
    // Reached only when input ends before a closing quote, after consuming the rest of the stream;
    // the caller resets.
    return noMatch;
  }
}
