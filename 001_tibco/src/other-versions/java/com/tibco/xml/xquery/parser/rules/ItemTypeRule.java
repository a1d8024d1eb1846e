/*
 * Tries three alternatives through the sink in a fixed order: ForExprRule, then SequenceTypeRule,
 * then OrAndStep. It returns true on the first success, or else OrAndStep's result.
 * SequenceTypeRule and ArgumentRule both call back into this rule, so it is reached recursively.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

public final class ItemTypeRule implements Matcher {

    private static final ItemTypeRule INSTANCE = new ItemTypeRule();

    public static ItemTypeRule getInstance() {
        return INSTANCE;
    }

    private ItemTypeRule() {
    }

    public boolean matches(TokenSource tokens, ParserListener listener, ParserSink sink, Vocabulary vocabulary) throws YapException {
        if (sink.applyRule(ForExprRule.getInstance())) {
            return true;
        } else if (sink.applyRule(SequenceTypeRule.getInstance())) {
            return true;
        } else {
            return sink.applyRule(OrAndStep.getInstance());
        }
    }

}
