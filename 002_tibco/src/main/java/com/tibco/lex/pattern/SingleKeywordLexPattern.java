/*
 * Matches one exact keyword and returns its symbol, consuming nothing on failure. No word boundary
 * is checked, so "forx" still yields "for", and an empty keyword matches while consuming nothing.
 */
package com.tibco.lex.pattern;

import com.tibco.lex.LexPattern;
import com.tibco.lex.LexStream;

/**
 * LexPattern implementation responsible for recognizing a specific keyword.
 *
 * @see    LexPattern
 */
public class SingleKeywordLexPattern implements LexPattern {
  private final char[] keyword;
  private final int tokenSymbol;

  public SingleKeywordLexPattern(String keyword, int tokenSymbol) {
    this.keyword = keyword.toCharArray();
    this.tokenSymbol = tokenSymbol;
  }

  public int match(LexStream scanner) {
    if (scanner.matches(keyword)) {
        scanner.consume(keyword.length);
        return tokenSymbol;
    } else {
			return scanner.getNoMatchSymbol();
		}
    }
}
