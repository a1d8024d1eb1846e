/*
 * Recognizes a construct opened by token 231 and closed by 233. It pushes 121, applies
 * DescendantStep with the sink flag raised, then skips 233. Without 231 it returns false and makes
 * no sink call.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

/**
 * XPath parser rule.
 * <predicate> ::= '[' <xpath-expr> ']'
 */
public final class Predicate implements Matcher {

    
    /** Singleton instance. */ 
    private static final Predicate instance = new Predicate();
    
    /**
     * Returns the singleton instance of this class.
     * @return the singleton instance of this class.
     */ 
    public static Predicate getInstance()  {
        return instance;
    }

    private Predicate() {
        super();
        }

    public boolean matches(final TokenSource src, final ParserListener listener, final ParserSink sink, final Vocabulary voc) throws YapException {
        if (src.lookahead(1).getType() == 231) {
            sink.skipTokens(231);
            // 121 is pushed after 231 is skipped and before the inner expression is parsed.
            sink.pushValue(121);
            sink.setFlag(true);
            try {
                sink.applyRule(DescendantStep.getInstance());
            } finally {
                // The finally lowers the flag even when DescendantStep throws. The DescendantStep
                // result itself is not checked.
                sink.setFlag(false);
            }
            sink.skipTokens(233);
            return true;
            
        } else {
            return false;
        }
    }
    
    
    public String toString() {
        return "Predicate ::= '[' Expr ']'"; //$NON-NLS-1$
    }
    
}
