/*
 * Singleton grammar matcher that commits only when the next token has code 32. It reports the
 * match to the listener as a node of kind 30, then consumes the token run that follows.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

/**
 * Matches a type 32 token followed by any number of type 31 tokens
 * and a closing type 33 token.
 */
final public class AbbreviatedStep implements Matcher {
    
    private final static AbbreviatedStep instance = new AbbreviatedStep();
        
    public static AbbreviatedStep getInstance(){
        return instance;
    }
    
    final public boolean matches(TokenSource tokenSource, ParserListener listener, ParserSink parserSink, Vocabulary vocabulary) throws YapException {
        // Peeks one token without consuming it; any other code leaves the input untouched and
        // returns false, so another rule can try.
        switch (tokenSource.lookahead(1).getSymbolCode()) {
        case 32:
            listener.begin2(30);
            try {
                consumeNodeTest(tokenSource, parserSink);
                return true;
            } finally {
                listener.end2(30);
            }
        default: return false;
        }
    }
    
    private void consumeNodeTest(final TokenSource tokenSource, final ParserSink parserSink) throws YapException {
        parserSink.skipTokens(32);
        boolean done = false;
        // Each pass consumes one code 31 and continues, consumes a code 33 and stops, or stops on
        // any other code without consuming it. For example, 32 31 31 33 consumes four tokens.
        while (!done) {
            switch(tokenSource.lookahead(1).getSymbolCode()){
            case 31:
                parserSink.skipTokens(31);
                break;
            case 33:
                parserSink.skipTokens(33);
                done = true;
                break;
            default:
                // closing token missing: supply the expected tokens instead
                parserSink.pushValues(new int[]{33, 31});
                done = true;
            }
        }
    }

    
    private AbbreviatedStep(){
    }
    

}
