/*
 * Matches one of five kind-test forms, selected by the first token: 253, 254, 255, 256 or 258.
 * Each form skips its leading token, lets BracketGroupRule consume the contents, and then skips
 * 232. The 258 form may also take one 5 or 12 token, followed by more bracket content, before the
 * 232. isKindTestStart reports the same five codes, so callers can check the lookahead without
 * consuming anything.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

public final class KindTestRule implements Matcher {

    private static final KindTestRule INSTANCE = new KindTestRule();

    public static KindTestRule getInstance() {
        return INSTANCE;
    }

    private KindTestRule() {
    }

    /**
     * Must list exactly the codes that matches() branches on, or NodeTestRule.isNodeTestStart
     * would disagree with what matches() accepts.
     */
    public boolean isKindTestStart(final int token, final Vocabulary vocabulary) {
        return 253 == token ||
                254 == token ||
                256 == token ||
                255 == token ||
                258 == token;
    }

    public boolean matches(TokenSource tokens, ParserListener listener, ParserSink sink, Vocabulary vocabulary) throws YapException {
        // One token of lookahead decides the branch. When it is not one of the five start codes,
        // the method returns false before consuming anything.
        final int nextToken = tokens.lookahead(1).getSymbolCode();
        if (253 == nextToken) {
            sink.skipTokens(nextToken);
            final BracketGroupRule bracketGroup = BracketGroupRule.getInstance();
            bracketGroup.matches(tokens, listener, sink, vocabulary);
            // The closing 232 is requested after the contents whatever they were; handling an
            // absent 232 is left to sink.skipTokens.
            sink.skipTokens(232);
            return true;
        } else if (254 == nextToken) {
            sink.skipTokens(nextToken);
            final BracketGroupRule bracketGroup = BracketGroupRule.getInstance();
            bracketGroup.matches(tokens, listener, sink, vocabulary);
            sink.skipTokens(232);
            return true;
        } else if (256 == nextToken) {
            sink.skipTokens(nextToken);
            final BracketGroupRule bracketGroup = BracketGroupRule.getInstance();
            bracketGroup.matches(tokens, listener, sink, vocabulary);
            sink.skipTokens(232);
            return true;
        } else if (255 == nextToken) {
            sink.skipTokens(nextToken);
            final BracketGroupRule bracketGroup = BracketGroupRule.getInstance();
            bracketGroup.matches(tokens, listener, sink, vocabulary);
            sink.skipTokens(232);
            return true;
        } else if (258 == nextToken) {
            sink.skipTokens(nextToken);
            final BracketGroupRule bracketGroup = BracketGroupRule.getInstance();
            bracketGroup.matches(tokens, listener, sink, vocabulary);
            final int nextToken2 = tokens.lookahead(1).getSymbolCode();
            // Optional single argument. For example, 258 12 232 consumes all three tokens, while
            // 258 232 skips this step and goes straight to the closer.
            if (5 == nextToken2 || 12 == nextToken2) {
                sink.skipTokens(nextToken2);
                bracketGroup.matches(tokens, listener, sink, vocabulary);
            }
            sink.skipTokens(232);
            return true;
        } else {
            return false;
        }
    }

    public String toString() {
        return "KindTest";
    }

}
