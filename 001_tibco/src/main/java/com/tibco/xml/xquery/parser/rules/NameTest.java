/*
 * Matches one of four single-token alternatives, codes 7, 201, 202 and 199. Each is offered to
 * StepMatcher.matchToken in turn, and the first success ends the search. isNameTestToken answers
 * the same membership question for a raw code without any listener or sink call.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

public final class NameTest implements Matcher {
    
    /** Singleton instance. */ 
    private static final NameTest instance = new NameTest();
    
    /**
     * Returns the singleton instance of this class.
     * @return the singleton instance of this class.
     */ 
    public static NameTest getInstance()  {
        return instance;
    }

    private NameTest() {
        super();
        }
    
    /**
     * The vocabulary is not consulted; only the four fixed codes count.
     */
    public boolean isNameTestToken(int tok, Vocabulary voc) {
        return
            7 == tok ||
            201 == tok ||
            202 == tok ||
            199 == tok;
        }
    
    public boolean matches(final TokenSource src, final ParserListener listener, final ParserSink sink, final Vocabulary voc) throws YapException {
        
        // Attempts run in the order 7, 201, 202, 199. False is returned only after all four
        // attempts fail.
        if (StepMatcher.matchToken(7, src, listener, sink)) 
            return true;
        
        if (StepMatcher.matchToken(201, src, listener, sink)) 
            return true;        
        
        if (StepMatcher.matchToken(202, src, listener, sink)) 
            return true;
        
        if (StepMatcher.matchToken(199, src, listener, sink)) 
            return true;
        
        return false;
    }
    
    public String toString() {
        return "NameTest"; //$NON-NLS-1$
    }
    
}
