/*
 * Applies Predicate repeatedly until the sink reports a failure, so zero or more predicates are
 * consumed and matches() always returns true.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

public final class PredicateListRule implements Matcher {

    private static final PredicateListRule INSTANCE = new PredicateListRule();

    public static PredicateListRule getInstance() {
        return INSTANCE;
    }

    private PredicateListRule() {
    }

    public boolean matches(TokenSource tokens, ParserListener listener, ParserSink sink, Vocabulary vocabulary) throws YapException {
        // The loop exits on the first false from applyRule, so it relies on each successful
        // Predicate consuming input.
        while (sink.applyRule(Predicate.getInstance())) {
        }
        return true;
    }

    public String toString() {
        return "PredicateList ::= Predicate*";
    }

}
