package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

/**
 * XQuery parser rule.
 * <query-body> ::= <expr>
 */
public final class QueryBody implements Matcher {
    

    
    /** Singleton instance. */ 
    private static final QueryBody instance = new QueryBody();
    
    /**
     * Returns the singleton instance of this class.
     * @return the singleton instance of this class.
     */ 
    public static QueryBody getInstance()  {
        return instance;
    }

    private QueryBody() {
        super();
        }
    
    /**
     * Delegates entirely to DescendantStep and returns that rule's result unchanged, with no event
     * of its own.
     */
    public boolean matches(final TokenSource src, final ParserListener listener, final ParserSink sink, final Vocabulary voc) throws YapException {
        return sink.applyRule(DescendantStep.getInstance());
    }
    
    
    public String toString() {
        return "QueryBody ::= Expr"; //$NON-NLS-1$
    }
    
}
