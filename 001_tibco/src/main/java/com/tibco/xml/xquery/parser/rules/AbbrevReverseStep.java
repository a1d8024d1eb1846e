/*
 * Recognizes a step made of the single token code 262. matches peeks at the next token, and only
 * when isReverseAxisToken accepts it does it open listener span 116 around StepMatcher.matchToken
 * for that token.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

public final class AbbrevReverseStep implements Matcher {
    
    /** Singleton instance. */ 
    private static final AbbrevReverseStep instance = new AbbrevReverseStep();
    
    /**
     * Returns the singleton instance of this class.
     * @return the singleton instance of this class.
     */ 
    public static AbbrevReverseStep getInstance()  {
        return instance;
    }

    private AbbrevReverseStep() {
        super();
        }
    
    /**
     * Accepts only code 262; the vocabulary argument is not consulted.
     */
    public boolean isReverseAxisToken(int tok, Vocabulary voc) {
        return
            262 == tok;
        }
    
    /**
     * Returns false with no listener or sink calls when the next token is not 262; otherwise
     * returns whatever StepMatcher.matchToken reports.
     */
    public boolean matches(final TokenSource src, final ParserListener listener, final ParserSink sink, final Vocabulary voc) throws YapException {
        if (isReverseAxisToken(src.lookahead(1).getSymbolCode(), voc)) {
            listener.begin2(116);
            try {
                return StepMatcher.matchToken(262, src, listener, sink);
            } finally {
                // Placed in finally so that end2(116) is reported even if matchToken throws
                // YapException, which keeps begin2/end2 calls paired.
                listener.end2(116);
            }
        } else {
            return false;
        }
    }
    
    public String toString() {
        return "AbbrevReverseStep"; //$NON-NLS-1$
    }
    
}
