/*
 * Singleton matcher that chooses between two step forms by the next token's code. Either form is
 * reported to the listener as a node of kind 114, and any other code returns false without
 * consuming input.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

final public class ForwardStep implements Matcher{
       
    final private static ForwardStep instance = new ForwardStep();

    public static ForwardStep getInstance() {
        return ForwardStep.instance;
    }

    final public boolean matches(TokenSource tokenSource, ParserListener listener, ParserSink parserSink, Vocabulary vocabulary) throws YapException {
        final int tokenID=tokenSource.lookahead(1).getSymbolCode();
        // For codes that IsReverseStep accepts (checked through ReverseAxis), the long form runs:
        // the axis token, then a bracket group whose result is not checked, then a node test whose
        // result is returned.
        if( ReverseAxis.getInstance().isReverseToken(tokenID,vocabulary)) {
            listener.begin2(114);
            try {
                // The lookahead has already shown an axis code, so a failed axis rule at this
                // point is raised as an unchecked exception rather than returned as false.
                if (!parserSink.applyRule(ReverseAxis.getInstance()))
                    throw new java.lang.RuntimeException();
                BracketGroupRule.getInstance().matches(tokenSource,listener,parserSink,vocabulary);
                return parserSink.applyRule(NodeTestRule.getInstance());
            } finally {
                listener.end2(114);
            }
        } else if (AbbrevReverseStep.getInstance().isReverseAxisToken(tokenID, vocabulary)){
            listener.begin2(114);
            try {
                return parserSink.applyRule(AbbrevReverseStep.getInstance());
            } finally {
                listener.end2(114);
            }
        }
        return false;
    }

    final public String toString(){
        return "ForwardStep";
    }

    private ForwardStep() {
    }
}
