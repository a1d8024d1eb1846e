/*
 * Recognizes a forward step in one of two forms chosen by the lookahead. A token accepted by
 * ForwardStepMatcher starts a ForwardAxis followed by bracket content and a NodeTestRule.
 * Otherwise, AbbreviatedForwardStep's start test selects the short form. Both branches wrap their
 * work in listener.begin2(113) and end2(113), with end2 in a finally block so each begin is paired
 * with an end even on an exception.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

public final class ForwardStepRule implements Matcher {

    private static final ForwardStepRule INSTANCE = new ForwardStepRule();

    public static ForwardStepRule getInstance() {
        return INSTANCE;
    }

    private ForwardStepRule() {
    }

    public boolean matches(TokenSource tokens, ParserListener listener, ParserSink sink, Vocabulary vocabulary) throws YapException {
        final int nextToken = tokens.lookahead(1).getType();
        if (ForwardStepMatcher.getInstance().test(nextToken)) {
            listener.begin2(113);
            try {
                if (sink.applyRule(ForwardAxis.getInstance())) {
                    BracketGroupRule.getInstance().matches(tokens, listener, sink, vocabulary);
                    return sink.applyRule(NodeTestRule.getInstance());
                } else {
                    // If ForwardAxis fails after the matcher accepted the lookahead, an unchecked
                    // exception leaves the rule; end2 still runs.
                    throw new RuntimeException();
                }
            } finally {
                listener.end2(113);
            }
        } else if (AbbreviatedForwardStep.getInstance().isForwardStepStart(nextToken, vocabulary)) {
            listener.begin2(113);
            try {
                return sink.applyRule(AbbreviatedForwardStep.getInstance());
            } finally {
                listener.end2(113);
            }
        } else {
            // When neither start test matches, there are no listener calls and no tokens are
            // consumed.
            return false;
        }
    }

    public String toString() {
        return "ForwardStep";
    }

}
