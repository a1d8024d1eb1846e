/*
 * Singleton matcher for ArgumentRule items separated by token code 260, with a bracket group
 * applied before and after each item. It always returns true, even when nothing matched, so
 * callers cannot use its result to tell whether input was consumed.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

final public class RelativePathStep implements Matcher{
   
    private static final RelativePathStep instance=new RelativePathStep(); 
    
    public static RelativePathStep getInstance() {
        return RelativePathStep.instance;
    }
    
    final public boolean matches(TokenSource tokenSource, ParserListener listener, ParserSink parserSink, Vocabulary vocabulary) throws YapException {
        parserSink.applyRule(BracketGroupRule.getInstance());
        // When the first argument fails, the separator loop never runs, and only the leading
        // bracket group may have consumed input.
        if (parserSink.applyRule(ArgumentRule.getInstance())) {
            parserSink.applyRule(BracketGroupRule.getInstance());
            // Each 260 is consumed directly, with no value pushed to the sink, and the results of
            // the rules that follow are not checked.
            while (tokenSource.lookahead(1).type() == 260) {
                parserSink.skipTokens(260);
                parserSink.applyRule(BracketGroupRule.getInstance());
                parserSink.applyRule(ArgumentRule.getInstance());
                parserSink.applyRule(BracketGroupRule.getInstance());
            }
        }
        return true;
    }
    
    private RelativePathStep(){
    }

}
