/*
 * Singleton matcher that consumes the next token when ForwardStepMatcher's predicate accepts its
 * code. The work is delegated to StepMatcher.matchOp, and nothing is reported to the listener.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

final public class ForwardAxis implements Matcher {

   
    final private static ForwardAxis instance = new ForwardAxis();

    public static ForwardAxis getInstance() {
        return ForwardAxis.instance;
    }

    final public boolean matches(TokenSource tokenSource, ParserListener listener, ParserSink parserSink, Vocabulary vocabulary) throws YapException {
        // The vocabulary argument is not used; the decision rests only on the token code.
        return StepMatcher.matchOp(ForwardStepMatcher.getInstance(), tokenSource, listener, parserSink);
    }

    final public String toString(){
        return "ForwardAxis";
    }

    private ForwardAxis() {
    }

}
