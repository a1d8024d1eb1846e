/*
 * Handles an optional leading 205 or 206 before an AdditiveOpRule chain. If the prefix is present,
 * its mapped code (21 or 22) is pushed and the token skipped before the chain is parsed. With a
 * prefix the method returns true whatever the chain's result; without one it returns the chain's
 * result.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.xml.xquery.parser.ParserMessages;
import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

public final class AdditiveTailRule implements Matcher {

    private static final AdditiveTailRule INSTANCE = new AdditiveTailRule();

    public static AdditiveTailRule getInstance() {
        return INSTANCE;
    }

    private AdditiveTailRule() {
    }

    public boolean matches(TokenSource tokens, ParserListener listener, ParserSink sink, Vocabulary vocabulary) throws YapException {
        final int nextToken = tokens.lookahead(1).getType();
        if (isAdditiveToken(nextToken)) {
            // The value is pushed before the token is skipped, the same order that
            // AdditiveOpRule's loop uses.
            sink.pushValue(mapAdditiveToken(nextToken));
            sink.skipTokens(nextToken);
            sink.applyRule(AdditiveOpRule.getInstance());
            return true;
        } else {
            return sink.applyRule(AdditiveOpRule.getInstance());
        }
    }

    private boolean isAdditiveToken(final int nextToken) {
        return 205 == nextToken || 206 == nextToken;
    }

    /**
     * Same mapping as AdditiveOpRule.mapAdditiveOp, so the two must be kept in step.
     */
    private int mapAdditiveToken(int token) {
        switch (token) {
            case 205:
                return 21;
            case 206:
                return 22;
            default:
                throw new RuntimeException(ParserMessages.unexpectedToken(token));
        }
    }

}
