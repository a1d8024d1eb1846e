/*
 * Matches a construct opened by token 259 with a fixed layout. It pushes 57 and then reads a
 * DescendantStep, 232, 183, an ItemTypeRule, 184 and a second ItemTypeRule, with bracket content
 * allowed between the parts. The sink flag is set to true around DescendantStep and around each
 * ItemTypeRule, and cleared in finally blocks. Once 259 is seen the result is true, and the inner
 * rules' return values do not affect it.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

public final class SequenceTypeRule implements Matcher {

    private static final SequenceTypeRule INSTANCE = new SequenceTypeRule();

    public static SequenceTypeRule getInstance() {
        return INSTANCE;
    }

    private SequenceTypeRule() {
    }

    public boolean matches(TokenSource tokens, ParserListener listener, ParserSink sink, Vocabulary vocabulary) throws YapException {
        if (tokens.lookahead(1).getType() == 259) {
            // 57 goes to the sink before 259 is skipped, the same push-then-skip order that the
            // operator chains use.
            sink.pushValue(57);
            sink.skipTokens(259);
            sink.applyRule(BracketGroupRule.getInstance());
            sink.setFlag(true);
            try {
                sink.applyRule(DescendantStep.getInstance());
            } finally {
                sink.setFlag(false);
            }
            sink.applyRule(BracketGroupRule.getInstance());
            // The separators 232, 183 and 184 are passed to skipTokens in that fixed order, as in
            // 259 X 232 183 T 184 U.
            sink.skipTokens(232);
            sink.applyRule(BracketGroupRule.getInstance());
            sink.skipTokens(183);
            sink.applyRule(BracketGroupRule.getInstance());
            sink.setFlag(true);
            try {
                sink.applyRule(ItemTypeRule.getInstance());
            } finally {
                sink.setFlag(false);
            }
            sink.applyRule(BracketGroupRule.getInstance());
            sink.skipTokens(184);
            sink.applyRule(BracketGroupRule.getInstance());
            sink.setFlag(true);
            try {
                sink.applyRule(ItemTypeRule.getInstance());
            } finally {
                sink.setFlag(false);
            }
            return true;
        } else {
            return false;
        }
    }

}
