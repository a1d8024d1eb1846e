/*
 * Matches a qualified name, optional whitespace, then '(', so the token text includes the gap and
 * the paren: "fn:count (" consumes 10 chars.
 */
package com.tibco.lex.pattern;

import com.tibco.lex.LexPattern;
import com.tibco.lex.LexStream;

public class QNameLparLexPattern implements LexPattern {
  private final int tokenSymbol;

  public QNameLparLexPattern(int tokenSymbol) {
    this.tokenSymbol = tokenSymbol;
  }

  public int match(LexStream scanner) {
    final int noMatch = scanner.getNoMatchSymbol();
    final int nextState = noMatch + 1;

    if (nextState == QNameLexPattern.match(scanner, nextState)) {
      // The result is ignored because the whitespace is optional.
      WhitespaceLexPattern.match(scanner, nextState);
      if (scanner.LA(1) == '(') {
        scanner.consume(1);
        return tokenSymbol;
      }
    }
    return noMatch;
  }
}
