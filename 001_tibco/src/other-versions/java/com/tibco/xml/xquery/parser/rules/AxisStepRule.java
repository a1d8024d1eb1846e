/*
 * Matches a step through ForwardStepRule, or through ReverseStepRule if that fails. Either way the
 * step is followed by bracket content and a PredicateListRule. The method returns false only when
 * neither step rule matches.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

public final class AxisStepRule implements Matcher {

    private static final AxisStepRule INSTANCE = new AxisStepRule();

    public static AxisStepRule getInstance() {
        return INSTANCE;
    }

    private AxisStepRule() {
    }

    public boolean matches(TokenSource tokens, ParserListener listener, ParserSink sink, Vocabulary vocabulary) throws YapException {
        // The forward form is tried first, so input that both rules accept is read as a forward
        // step.
        if (sink.applyRule(ForwardStepRule.getInstance())) {
            BracketGroupRule.getInstance().matches(tokens, listener, sink, vocabulary);
            return sink.applyRule(PredicateListRule.getInstance());
        } else if (sink.applyRule(ReverseStepRule.getInstance())) {
            BracketGroupRule.getInstance().matches(tokens, listener, sink, vocabulary);
            return sink.applyRule(PredicateListRule.getInstance());
        } else {
            return false;
        }
    }

}
