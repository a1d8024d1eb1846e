/*
 * Static helpers that rule classes share to consume one token when it qualifies. matchToken
 * compares the token against a single code, while matchOp asks a predicate. Both peek one token
 * ahead, consume it through the sink only on success, and ignore the listener.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.CharPredicate;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.YapException;

public class StepMatcher{
    
    public static boolean matchToken(final int tokenType, final TokenSource tokenSource, final ParserListener listener, final ParserSink parserSink) throws YapException {
        boolean matched=false;
        if(tokenSource.lookahead(1).getSymbolCode() == tokenType){
            parserSink.skipTokens(tokenType);
            matched=true;
        }
        return matched;
    }
    
    public static boolean matchOp(final CharPredicate op, final TokenSource tokenSource, final ParserListener listener, final ParserSink parserSink) throws YapException {
        boolean matched=false;
        final int token=tokenSource.lookahead(1).getSymbolCode();
        if(op.test(token)){
            parserSink.skipTokens(token);
            matched=true;
        }
        return matched;
    }

        
    /**
     * The private constructor keeps callers from creating instances, since every member is static.
     */
    private StepMatcher() {
    }


}
