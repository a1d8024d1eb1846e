/*
 * Matches a string in single or double quotes, where a doubled quote inside stands for one quote
 * char. The static matchQuoted holds the logic.
 */
package com.tibco.lex.matcher;

import com.tibco.lex.CharStream;
import com.tibco.lex.Matcher;

public class QuotedMatcher implements Matcher {
    private static final char SINGLE_QUOTE = '\'';

    private static final char DOUBLE_QUOTE = '"';

    private final int token;

    public int match(CharStream stream) {
        return matchQuoted(stream, token);
    }

    public static int matchQuoted(CharStream stream, int token) {
        int noMatch = stream.getNoMatchType();

        // The opening char decides the closing char; the other kind of quote is ordinary content.
        char quote = stream.peek(1);
        if (quote != DOUBLE_QUOTE && quote != SINGLE_QUOTE) {
            return noMatch;
        }
        stream.advance(1);

        while (stream.hasMore()) {
            if (quote == stream.peek(1)) {
                // Example: for 'it''s', the pair '' is skipped as an escape, and the final quote,
                // followed by the EOF sentinel, ends the match.
                if (stream.peek(2) == quote) {
                    // Escaped quote, keep looking...
                    stream.advance(2);
                    continue;
                }
                stream.advance(1);
                return token;
            }
            stream.advance(1);
        }
        // An unterminated string is no match. So is one ending in a doubled quote, such as 'a'',
        // because the pair is taken as an escape.
        return noMatch;
    }

    public QuotedMatcher(int token) {
        this.token = token;
    }
}
