/*
 * Parses a construct opened by token 38. After 38 and a bracket group comes 180, then another
 * bracket group and an ItemTypeRule applied with the sink flag raised. It returns true once 38 is
 * seen, whatever ItemTypeRule reports, and false otherwise.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

public final class PathStep implements Matcher {
    
    
    /** Singleton instance. */ 
    private static final PathStep instance = new PathStep();
    
    /**
     * Returns the singleton instance of this class.
     * @return the singleton instance of this class.
     */ 
    public static PathStep getInstance()  {
        return instance;
    }

    private PathStep() {
        super();
        }
    
    public boolean matches(final TokenSource src, final ParserListener listener, final ParserSink sink, final Vocabulary voc) throws YapException {
        if (src.lookahead(1).getType() == 38) {
            sink.skipTokens(38);
            sink.applyRule(BracketGroupRule.getInstance());
            
            // Skipped without a lookahead check.
            sink.skipTokens(180);
            
            sink.applyRule(BracketGroupRule.getInstance());
            sink.setFlag(true);
            try {
                sink.applyRule(ItemTypeRule.getInstance());
            } finally {
                // The finally lowers the flag even if ItemTypeRule throws, so the flag does not
                // stay raised past this rule.
                sink.setFlag(false);
            }            
            return true;            
        } 
        return false;
    }

}
