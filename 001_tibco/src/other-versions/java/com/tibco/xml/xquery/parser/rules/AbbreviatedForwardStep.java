/*
 * Matches a forward step in one of two forms. The first begins with token 175, followed by a
 * bracket group and a NodeTestRule applied through the sink. The second begins directly with any
 * token that NodeTestRule.isStartToken accepts. Both forms are reported in listener span 115 and
 * return the sink's applyRule result for NodeTestRule. isForwardStepStart gives the same start
 * test for a raw code.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

public final class AbbreviatedForwardStep implements Matcher {
    
    /** Singleton instance. */ 
    private static final AbbreviatedForwardStep instance = new AbbreviatedForwardStep();
    
    /**
     * Returns the singleton instance of this class.
     * @return the singleton instance of this class.
     */ 
    public static AbbreviatedForwardStep getInstance()  {
        return instance;
    }

    private AbbreviatedForwardStep() {
        super();
        }
    
    public boolean isForwardStepStart(int tok, Vocabulary voc) {
        return
            175 == tok ||
        NodeTestRule.getInstance().isStartToken(tok, voc);
        }
    
    public boolean matches(final TokenSource src, final ParserListener listener, final ParserSink sink, final Vocabulary voc) throws YapException {
        // Reads getType() of the lookahead token. The 175 branch is tested first, so a 175 never
        // reaches the isStartToken test.
        final int tokinfo = src.lookahead(1).getType();
        if (175 == tokinfo) {
            listener.begin2(115);
            try {
                sink.skipTokens(175);
                BracketGroupRule.getInstance().matches(src, listener, sink, voc);
                // The result comes from NodeTestRule, so skipping 175 does not by itself make the
                // match succeed.
                return sink.applyRule(NodeTestRule.getInstance());
            } finally {
                listener.end2(115);
            }
        } else if (NodeTestRule.getInstance().isStartToken(tokinfo, voc)) {
            listener.begin2(115);
            try {
                return sink.applyRule(NodeTestRule.getInstance());
            } finally {
                // The finally closes span 115 even if applyRule throws.
                listener.end2(115);
            }
        } else {
            return false;
        }
    }
    
    public String toString() {
        return "AbbreviatedForwardStep"; //$NON-NLS-1$
    }
    
}
