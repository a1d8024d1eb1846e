package com.tibco.lex.matcher;

import com.tibco.lex.CharStream;
import com.tibco.lex.Matcher;

public final class TextMatcher implements Matcher {
    private final int token;

    public int match(CharStream stream) {
        // Consumes at least one character, stopping before the next brace, '<' or '&', or at the end of
        // input.
        if (stream.hasMore() && isTextChar(stream.peek(1))) {
            do {
                stream.advance(1);
            } while (stream.hasMore() && isTextChar(stream.peek(1)));
            return token;
        } else {
            return stream.getNoMatchType();
        }
    }

    boolean isTextChar(char c) {
        // Characters that end a run of text.
        switch (c) {
        default:
            return true;
        case '}':
        case '{':
        case '<':
        case '&':
            return false;
        }
    }

    public TextMatcher(int token) {
        this.token = token;
    }
}
