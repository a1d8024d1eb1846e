/*
 * Keeps a ring buffer of tokens pulled from a lexer so callers can look up to the buffer size
 * ahead. The constructor fills every slot in order, and consume refills the oldest slot in place
 * and advances the ring start.
 */
package com.tibco.yap;

import com.tibco.lex.Lexer;
import com.tibco.lex.Token;

final class LookaheadTokenStream implements YapTokenStream {

    public LookaheadTokenStream(final Lexer lexer, int lookahead) {
        this.lexer = lexer;
        LOOKAHEAD = lookahead;
        tokens = new Token[this.LOOKAHEAD];
        for (int i = 0; i < tokens.length; i++) {
            tokens[i] = new Token();
            this.lexer.pullToken(tokens[i]);
        }
        current = 0;
    }

    public Token LA(final int offset) {
        if (offset > LOOKAHEAD) {
            throw new IllegalArgumentException("offset=" + offset + ", maximum offset is " + LOOKAHEAD);
        }

        if (offset < 1) {
            throw new IllegalArgumentException("offset=" + offset + ", minimum offset is " + 1);
        }

        try {

            // The slot index wraps round the ring: with LOOKAHEAD 3 and current 2, LA(2) reads
            // tokens[(1+2)%3], which is tokens[0].
            return tokens[((offset - 1) + current) % LOOKAHEAD];

        } catch (ArrayIndexOutOfBoundsException ex) {
            System.out.println("offset: " + offset);
            System.out.println("m_current: " + current);
            System.out.println("LOOKAHEAD: " + LOOKAHEAD);
            System.out.println("m_tokens.length: " + tokens.length);
            throw ex;
        }
    }

    public void consume() {

        // The same Token object that LA(1) returned is handed back to the lexer for refilling, so
        // read what you need from it before calling consume.
        lexer.pullToken(tokens[current]);

        current = (current + 1) % LOOKAHEAD;
    }

    private final Lexer lexer;

    private final Token[] tokens;

    private int current;

    private final int LOOKAHEAD;
}
