/*
 * Matches a fixed prefix, optional whitespace, then a fixed suffix. For example, prefix "(" and
 * suffix ")" accept both "()" and "(  )".
 */
package com.tibco.lex.matcher;

import com.tibco.lex.CharStream;
import com.tibco.lex.Matcher;

public class DelimitedMatcher implements Matcher {
    private final char[] prefix;

    private final char[] suffix;

    private final int token;

    public int match(CharStream stream) {
        int noMatch = stream.getNoMatchType();
        int next = noMatch + 1;

        if (stream.matchesAhead(prefix)) {
            stream.advance(prefix.length);
            // Zero or more whitespace chars are skipped, so the result is not checked.
            WhitespaceMatcher.matchWhitespace(stream, next);
            if (stream.matchesAhead(suffix)) {
                stream.advance(suffix.length);
                return token;
            }
        }

        // A partial match leaves the cursor advanced; RuleLexer rewinds it.
        return noMatch;
    }

    public DelimitedMatcher(String prefix, String suffix, int token) {
        this.prefix = prefix.toCharArray();
        this.suffix = suffix.toCharArray();
        this.token = token;
    }
}
