/*
 * Matches a qualified name using the shared QName scan and returns this pattern's own symbol on
 * success.
 */
package com.tibco.lex.pattern;

import com.tibco.lex.LexPattern;
import com.tibco.lex.LexStream;

public class VarName implements LexPattern {
  private final int tokenSymbol;

  public VarName(int tokenSymbol) {
    this.tokenSymbol = tokenSymbol;
  }

  public int match(LexStream scanner) {
    final int noMatch = scanner.getNoMatchSymbol();
    final int nextState = noMatch + 1;
    // The probe value is one more than noMatch, so it never equals noMatch.
    if (nextState == QNameLexPattern.match(scanner, nextState)) {
      return tokenSymbol;
    } else {
      return noMatch;
    }
  }
}
