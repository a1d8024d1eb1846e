package com.tibco.lex.pattern;

import com.tibco.lex.LexPattern;
import com.tibco.lex.LexStream;

public final class ElementContentChar implements LexPattern {
  private final int tokenSymbol;

  public ElementContentChar(int tokenSymbol) {
    this.tokenSymbol = tokenSymbol;
  }

  /**
   * Consumes a run of one or more chars that stops at the first '{', '}', '&' or '<', or at the end
   * of input.
   */
  public int match(LexStream scanner) {
    if (scanner.hasMoreChars() && isContentChar(scanner.LA(1))) {
      do {
        scanner.consume(1);
      } while (scanner.hasMoreChars() && isContentChar(scanner.LA(1)));

      return tokenSymbol;
    }

    return scanner.getNoMatchSymbol();
  }

  boolean isContentChar(char ch) {
    switch (ch) {
      case '{':
      case '}':
      case '&':
      case '<':
        return false;
      default:
        return true;
    }
  }
}
