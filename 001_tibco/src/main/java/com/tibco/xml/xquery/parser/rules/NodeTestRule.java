/*
 * Matches a node test by trying KindTestRule through the sink first and NameTest second, returning
 * on the first success. isNodeTestStart is the matching no-consumption check: it asks each
 * alternative's start test in turn.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

public final class NodeTestRule implements Matcher {

    private static final NodeTestRule INSTANCE = new NodeTestRule();

    public static NodeTestRule getInstance() {
        return INSTANCE;
    }

    private NodeTestRule() {
    }

    public boolean isNodeTestStart(final int token, final Vocabulary vocabulary) {
        return KindTestRule.getInstance().isKindTestStart(token, vocabulary) ||
                NameTest.getInstance().isNameTestToken(token, vocabulary);
    }

    public boolean matches(TokenSource tokens, ParserListener listener, ParserSink sink, Vocabulary vocabulary) throws YapException {
        // The kind test is tried first, so it wins for any input that both alternatives could
        // match.
        if (sink.applyRule(KindTestRule.getInstance())) {
            return true;
        } else {
            return sink.applyRule(NameTest.getInstance());
        }
    }

    public String toString() {
        return "NodeTest";
    }

}
