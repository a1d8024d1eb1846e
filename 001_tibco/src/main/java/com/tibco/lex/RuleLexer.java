/*
 * Turns characters into tokens one call at a time. Each call takes the rules for the state on top
 * of the stack and tries them in order against the shared CharBuffer. The first rule whose matcher
 * returns a type other than noMatchType fills the caller's Token, and its action then changes the
 * stack. If no rule matches, an end-of-input token or a one-character no-match token is produced.
 */
package com.tibco.lex;

import java.io.IOException;
import java.io.Reader;

final class RuleLexer implements Tokenizer {
    private final LexSpec rules;

    private final Tracer tracer;

    private final StateStackImpl states;

    private final CharBuffer buffer;

    private final int noMatchType;

    private final int eofType;

    public void nextToken(Token token) {
        String name = states.peek();

        // With a StateMap as the spec, an unknown state throws IllegalArgumentException before the
        // null check is reached.
        Rule[] rs = rules.getRules(name);
        if (rs == null) {
            throw new RuntimeException("No rules defined for the " + name
                    + " state.");
        }
        int begin = buffer.markStart();

        for (int i = 0; i < rs.length; i++) {
            Rule rule = rs[i];
            // Order decides: an earlier rule wins even when a later one would consume more.
            int type = rule.getMatcher().match(buffer);
            if (noMatchType != type) {
                // A matching rule must consume at least one character, because Token.set throws
                // IllegalArgumentException when begin equals end.
                buffer.fillToken(type, token);
                if (tracer != null) {
                    tracer.traceMatch(name, token);
                }
                // The action runs after the token is filled, so only the next call sees the new
                // top state.
                rule.getAction().apply(states);
                return;
            }
            // A failed matcher may have advanced the cursor, so the next rule must start again
            // from the marked start.
            buffer.rewind();
        }

        // With no rule matching, a one-position token is reported, since Token requires begin less
        // than end; a no-match token steps past its character, so the next call goes on after it.
        if (buffer.isEof()) {
            // The cursor is not advanced here.
            token.set(eofType, null, 0, 0, begin, begin + 1);
        } else {
            token.set(noMatchType, null, begin, 1, begin, begin + 1);
            buffer.advance(1);
        }
    }

    public RuleLexer(Reader in, int lookAhead, int lookBehind, LexSpec rules,
            Tracer tracer, int eofType, int noMatchType) throws IOException {
        this.rules = rules;
        this.states = new StateStackImpl(tracer);
        // The start state is pushed before any call, so peek has a state to read on the first
        // call.
        this.states.push(this.rules.getStartState());
        this.buffer = new CharBuffer(in, lookAhead, lookBehind, noMatchType);
        this.eofType = eofType;
        this.noMatchType = noMatchType;
        this.tracer = tracer;
    }
}
