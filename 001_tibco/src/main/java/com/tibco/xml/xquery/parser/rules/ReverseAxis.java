/*
 * Singleton matcher for the axis token of a reverse step, consuming the next token when
 * IsReverseStep accepts its code. ForwardStep calls isReverseToken to peek first, then applies
 * this rule through the sink.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

final public class ReverseAxis implements Matcher {

   
    final private static ReverseAxis instance = new ReverseAxis();

    public static ReverseAxis getInstance() {
        return ReverseAxis.instance;
    }

    /**
     * The vocabulary is ignored; the answer depends only on IsReverseStep's fixed set of codes.
     */
    final public boolean isReverseToken(final int token, final Vocabulary vocab) {
        return IsReverseStep.getInstance().test(token);
    }

    final public boolean matches(TokenSource tokenSource, ParserListener listener, ParserSink parserSink, Vocabulary vocabulary) throws YapException {
        return StepMatcher.matchOp(IsReverseStep.getInstance(), tokenSource, listener, parserSink);
    }

    final public String toString(){
        return "ReverseAxis";
    }

    private ReverseAxis() {
    }

}
