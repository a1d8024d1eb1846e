package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;

/**
 * An alternative that never matches. It ignores all arguments and consumes nothing, and it
 * declares no YapException.
 */
public final class EmptyStep implements Matcher {
  
    
    /** Singleton instance. */ 
    private static final EmptyStep instance = new EmptyStep();
    
    /**
     * Returns the singleton instance of this class.
     * @return the singleton instance of this class.
     */ 
    public static EmptyStep getInstance()  {
        return instance;
    }

    private EmptyStep() {
        super();
        }
    
    /**
     * Always false, whatever the lookahead is.
     */
    public boolean matches(final TokenSource src, final ParserListener listener, final ParserSink sink, final Vocabulary voc) {
        return false;
    }
}
