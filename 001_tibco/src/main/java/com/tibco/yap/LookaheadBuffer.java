/*
 * Holds a fixed ring of lexer tokens so a parser can look ahead by offset without consuming input.
 * The constructor fills every slot from the lexer. Consume refills the current slot and moves the
 * ring's start forward by one.
 */
package com.tibco.yap;

import com.tibco.lex.Token;
import com.tibco.lex.Tokenizer;

/**
 * Implements lookahead by buffering some number of tokens
 * from a lexer
 */
final class LookaheadBuffer implements TokenSource {
  private final Tokenizer lexer;
  private final Token[] tokens;
  private int current;
  private final int lookahead;

  public Token lookahead(int offset) {
    if (offset > lookahead) {
      throw new IllegalArgumentException("offset=" + offset +
                                         ", maximum offset is " +
                                         lookahead);
    }
    if (offset < 1)
      throw new IllegalArgumentException("offset=" + offset +
                                         ", minimum offset is " +
                                         "1");
    try {
      // Offset 1 is the current slot. For example, with lookahead 3 and current 2, offset 2 maps
      // to slot (1+2)%3 = 0.
      return tokens[(offset - 1 + current) % lookahead];
    }
    catch (ArrayIndexOutOfBoundsException x) {
      System.out.println("offset: " + offset);
      System.out.println("m_current: " + current);
      System.out.println("LOOKAHEAD: " + lookahead);
      System.out.println("m_tokens.length: " + tokens.length);
      throw x;
    }
  }

  public void consume() {
    // The slot leaving the window is refilled from the lexer before the start advances, which
    // keeps every slot holding a token.
    lexer.nextToken(tokens[current]);
    current = (current + 1) % lookahead;
  }

  public LookaheadBuffer(Tokenizer a_lexer, int a_lookahead) {
    this.lexer = a_lexer;
    this.lookahead = a_lookahead;
    this.tokens = new Token[lookahead];
    for (int i = 0; i < tokens.length; i++) {
      tokens[i] = new Token();
      lexer.nextToken(tokens[i]);
    }
    current = 0;
  }
}
