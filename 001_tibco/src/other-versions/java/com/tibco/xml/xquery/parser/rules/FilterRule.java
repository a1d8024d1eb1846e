/*
 * Parses a construct opened by token 230 and closed by 232, reported in listener span 124. Between
 * the two tokens, DescendantStep is applied with the sink flag raised, with a bracket group before
 * and after it. Without a leading 230 it returns false and makes no other call.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

public final class FilterRule implements Matcher {
    
    /** Singleton instance. */ 
    private static final FilterRule instance = new FilterRule();
    
    /**
     * Returns the singleton instance of this class.
     * @return the singleton instance of this class.
     */ 
    public static FilterRule getInstance()  {
        return instance;
    }

    private FilterRule() {
        super();
        }
    
    public boolean matches(final TokenSource src, final ParserListener listener, final ParserSink sink, final Vocabulary voc) throws YapException {
        if (src.lookahead(1).getType() == 230) {
            listener.begin2(124);
            sink.skipTokens(230);
            final BracketGroupRule bgRule = BracketGroupRule.getInstance();
            bgRule.matches(src, listener, sink, voc);
            // The flag is raised only for the DescendantStep application and lowered right after
            // it. The applyRule result is not checked, so matches returns true once 230 has been
            // seen.
            sink.setFlag(true);
            sink.applyRule(DescendantStep.getInstance());
            sink.setFlag(false);
            bgRule.matches(src, listener, sink, voc);
            sink.skipTokens(232);
            listener.end2(124);
            return true;
        } else {
			return false;
		}
    }
}
