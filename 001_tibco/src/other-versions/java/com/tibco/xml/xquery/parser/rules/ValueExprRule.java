/*
 * Chooses between two alternatives through the sink, AxisStepRule first and FilterStepRule second.
 * It returns true for the first one that applyRule reports as matched.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

public final class ValueExprRule implements Matcher {


    
    /** Singleton instance. */ 
    private static final ValueExprRule instance = new ValueExprRule();
    
    /**
     * Returns the singleton instance of this class.
     * @return the singleton instance of this class.
     */ 
    public static ValueExprRule getInstance()  {
        return instance;
    }

    private ValueExprRule() {
        super();
        }
    
    public boolean matches(final TokenSource src, final ParserListener listener, final ParserSink sink, final Vocabulary voc) throws YapException {
        
        if (sink.applyRule(AxisStepRule.getInstance()))
        
            return true;
        
        // Reached only when AxisStepRule failed. False is returned only if both rules fail.
        if (sink.applyRule(FilterStepRule.getInstance()))
        
            return true;       
        
        return false;
    }
}
