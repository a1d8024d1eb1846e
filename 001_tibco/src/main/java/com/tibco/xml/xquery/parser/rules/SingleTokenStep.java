/*
 * Matches a step consisting of the single token 261 and reports it to the listener in span 119.
 * Any other next token returns false with no listener or sink call.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

public final class SingleTokenStep implements Matcher {
    /** Singleton instance. */ 
    private static final SingleTokenStep instance = new SingleTokenStep();
    
    /**
     * Returns the singleton instance of this class.
     * @return the singleton instance of this class.
     */ 
    public static SingleTokenStep getInstance()  {
        return instance;
    }

    private SingleTokenStep() {
        super();
    }
    
    public boolean matches(final TokenSource src, final ParserListener listener, final ParserSink sink, final Vocabulary voc) throws YapException {
        final int tokinfo = src.lookahead(1).getSymbolCode();
        // Only a lookahead of exactly 261 is accepted, and the token is skipped between
        // begin2(119) and end2(119).
        if (tokinfo == 261) {
            listener.begin2(119);
            sink.skipTokens(261);
            listener.end2(119);
            return true;
        } 
        
        return false;
    }
}
