/*
 * Matches a construct that starts with token 263 and reports it to the listener between
 * begin2(126) and end2(126). After 263 and bracket content, a 232 ends it at once. Otherwise a
 * RelativePathStep and more bracket content are parsed; then 232 is skipped if present, or 260 and
 * 232 are handed to sink.pushValues if it is not. Once 263 is seen, the method returns true
 * regardless of what follows.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

public final class FunctionDeclRule implements Matcher {

    private static final FunctionDeclRule INSTANCE = new FunctionDeclRule();

    public static FunctionDeclRule getInstance() {
        return INSTANCE;
    }

    private FunctionDeclRule() {
    }

    public boolean matches(TokenSource tokens, ParserListener listener, ParserSink sink, Vocabulary vocabulary) throws YapException {
        final int nextToken = tokens.lookahead(1).getType();
        if (nextToken == 263) {
            listener.begin2(126);
            try {
                sink.skipTokens(263);
                sink.applyRule(BracketGroupRule.getInstance());
                if (tokens.lookahead(1).getType() == 232) {
                    sink.skipTokens(232);
                } else {
                    sink.applyRule(RelativePathStep.getInstance());
                    sink.applyRule(BracketGroupRule.getInstance());
                    if (tokens.lookahead(1).getType() == 232) {
                        sink.skipTokens(232);
                    } else {
                        sink.pushValues(new int[] {260, 232});
                    }
                }
            } finally {
                // end2 is in a finally block so it pairs with begin2 even if a nested rule throws.
                listener.end2(126);
            }
            return true;
        } else {
            return false;
        }
    }

    // Returns the trimmed text before the first '('.
    private String extractName(final char[] characters, final int offset, final int length) {
        final String text = new String(characters, offset, length);
        // For example, the characters " foo (a)" give "foo". With no '(' at all, indexOf returns
        // -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
        final int index = text.indexOf('(');
        return text.substring(0, index).trim();
    }

}
