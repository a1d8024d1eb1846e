/*
 * Parses a construct opened by token 274. It holds a first PathStep, then any number of further
 * PathSteps each introduced by 260 and 273, then 182 and an ItemTypeRule. Before each PathStep it
 * pushes 54 and raises the sink flag. The counter c records every raise, so the same number of
 * lowering calls can be made at the end.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

public final class ForExprRule implements Matcher {


    
    /** Singleton instance. */ 
    private static final ForExprRule instance = new ForExprRule();
    
    /**
     * Returns the singleton instance of this class.
     * @return the singleton instance of this class.
     */ 
    public static ForExprRule getInstance()  {
        return instance;
    }

    private ForExprRule() {
        super();
    }
    
    public boolean matches(final TokenSource src, final ParserListener listener, final ParserSink sink, final Vocabulary voc) throws YapException {
        // number of flags set that must be cleared at the end
        int c = 0;
        if (src.lookahead(1).getType() == 274) {            
            sink.skipTokens(274);
            // Value 54 is pushed once for the first binding here and once more in the loop for
            // each extra binding.
            sink.pushValue(54);
            sink.applyRule(BracketGroupRule.getInstance());   
            sink.setFlag(true);
            c++;
            sink.applyRule(PathStep.getInstance());
            sink.applyRule(BracketGroupRule.getInstance());
            // Each 260 adds one binding in this order: 260, bracket group, 273, bracket group,
            // value 54, bracket group, flag raise, PathStep.
            while (src.lookahead(1).getType() == 260) {
                sink.skipTokens(260);
                sink.applyRule(BracketGroupRule.getInstance());
                sink.skipTokens(273);                
                sink.applyRule(BracketGroupRule.getInstance());  
                sink.pushValue(54);
                sink.applyRule(BracketGroupRule.getInstance());
                sink.setFlag(true);
                c++;
                sink.applyRule(PathStep.getInstance());          
            }
            sink.applyRule(BracketGroupRule.getInstance());
            sink.skipTokens(182);
            sink.applyRule(BracketGroupRule.getInstance());   
            // parseScoped raises and lowers its own flag, so it leaves the count c unchanged.
            parseScoped(ItemTypeRule.getInstance(),sink);            
           // Example: with two 260 groups, c reaches 3, and three setFlag(false) calls undo the
           // three raises.
           while (c > 0) {sink.setFlag(false);--c;}
            return true;
        } else {
            return false;
        }
    }

    /**
     * Applies op with the flag raised and returns the rule's result. The finally lowers the flag
     * even when applyRule throws.
     */
    private boolean parseScoped(Matcher op, ParserSink sink) throws YapException {
        sink.setFlag(true);
        try {
            return sink.applyRule(op);
        } finally {
                sink.setFlag(false);
        }
    }
}
