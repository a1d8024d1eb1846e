/*
 * Singleton matcher that consumes one token when LiteralMatcher accepts its code. Nothing is
 * reported to the listener.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

final public class LiteralStep implements Matcher{
   
    final private static LiteralStep instance=new LiteralStep();
    
    public static LiteralStep getInstance() {
        return LiteralStep.instance;
    }
    
    final public boolean matches(TokenSource tokenSource, ParserListener listener, ParserSink parserSink, Vocabulary vocabulary) throws YapException {
        final int token=tokenSource.lookahead(1).getSymbolCode();
        if (LiteralMatcher.getInstance().test(token)) {
            // The token's own code is passed to skipTokens, so whichever literal code matched is
            // the one consumed.
            parserSink.skipTokens(token);
            return true;
        }
        // A rejected token stays in place, so the caller can try another rule on it.
        return false;
    }
    
    final public String toString(){
        return "Literal";
    }
        
    private LiteralStep(){
    }

}
