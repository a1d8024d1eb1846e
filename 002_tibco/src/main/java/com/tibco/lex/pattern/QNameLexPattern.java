/*
 * Matches a qualified name in three forms: ":local", "prefix:local" or a bare name. The static
 * form lets other patterns reuse the scan with a symbol of their own.
 */
package com.tibco.lex.pattern;

import com.tibco.lex.LexPattern;
import com.tibco.lex.LexStream;

public class QNameLexPattern implements LexPattern {
  private final int tokenSymbol;

  public QNameLexPattern(int tokenSymbol) {
    this.tokenSymbol = tokenSymbol;
  }

  public int match(LexStream scanner) {
    return match(scanner, tokenSymbol);
  }

  public static int match(LexStream scanner, int symbolCode) {
    final int noMatch = scanner.getNoMatchSymbol();
    // A value different from noMatch, used only to detect a successful name scan.
    final int nextState = noMatch + 1;
    
    if (scanner.LA(1) == ':') {
      // QName of form :localName
      scanner.consume(1);
      if (nextState == NCNameLexPattern.match(scanner, nextState)) {
        return symbolCode;
      }
    } else {
      if (nextState == NCNameLexPattern.match(scanner, nextState)) {
        if (scanner.LA(1) == ':') {
          scanner.consume(1);
          // A prefix and colon with no name after them fails outright, so "a:1" gives noMatch
          // rather than matching "a" alone, while "a:b" matches 3 chars.
          if (nextState == NCNameLexPattern.match(scanner, nextState)) {
            return symbolCode;
          }
        } else {
          return symbolCode;
        }
      }
    }
    
    return noMatch;
  }
}
