/*
 * Matches KindTestOrStep followed by a predicate list. If KindTestOrStep fails, nothing more is
 * tried and false is returned.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

public final class FilterStepRule implements Matcher {

    private static final FilterStepRule INSTANCE = new FilterStepRule();

    public static FilterStepRule getInstance() {
        return INSTANCE;
    }

    private FilterStepRule() {
    }

    public boolean matches(TokenSource tokens, ParserListener listener, ParserSink sink, Vocabulary vocabulary) throws YapException {
        if (sink.applyRule(KindTestOrStep.getInstance())) {
            // PredicateListRule's matches always returns true, so once the first part succeeds,
            // the outcome rests on what applyRule reports for the list.
            return sink.applyRule(PredicateListRule.getInstance());
        } else {
            return false;
        }
    }

    public String toString() {
        return "FilterStep";
    }

}
