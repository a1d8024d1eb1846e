/*
 * Consumes a run of tokens that IsUnaryOp accepts, pushing 65 and consuming bracket content for
 * each one, and then requires a PathOpRule. Without such a prefix, it simply returns PathOpRule's
 * result.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

public final class PostfixRule implements Matcher {

    private static final PostfixRule INSTANCE = new PostfixRule();

    public static PostfixRule getInstance() {
        return INSTANCE;
    }

    private PostfixRule() {
    }

    public boolean matches(TokenSource tokens, ParserListener listener, ParserSink sink, Vocabulary vocabulary) throws YapException {
        final IsUnaryOp unaryOp = IsUnaryOp.getInstance();
        int nextToken = tokens.lookahead(1).getType();
        if (unaryOp.test(nextToken)) {
            do {
                sink.pushValue(65);
                sink.skipTokens(nextToken);
                sink.applyRule(BracketGroupRule.getInstance());
                nextToken = tokens.lookahead(1).getType();
            } while (unaryOp.test(nextToken));

            // For example, two prefix tokens push 65 twice. If PathOpRule then fails, 66 is pushed
            // as well and false is returned, although the prefix tokens stay consumed.
            if (sink.applyRule(PathOpRule.getInstance())) {
                return true;
            } else {
                sink.pushValues(new int[]{66});
                return false;
            }
        } else {
            return sink.applyRule(PathOpRule.getInstance());
        }
    }

}
