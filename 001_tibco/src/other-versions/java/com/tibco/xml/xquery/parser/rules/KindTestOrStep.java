/*
 * Tries six alternatives through the sink in a fixed order: LiteralStep, VarRef, FilterRule,
 * SingleTokenStep, FunctionDeclRule, then AbbreviatedStep. It succeeds with the first one whose
 * applyRule returns true.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

public final class KindTestOrStep implements Matcher {

    
    /** Singleton instance. */ 
    private static final KindTestOrStep instance = new KindTestOrStep();
    
    /**
     * Returns the singleton instance of this class.
     * @return the singleton instance of this class.
     */ 
    public static KindTestOrStep getInstance()  {
        return instance;
    }

    private KindTestOrStep() {
        super();
        }

    public boolean matches(final TokenSource src, final ParserListener listener, final ParserSink sink, final Vocabulary voc) throws YapException {
        
        // Order sets priority: if LiteralStep succeeds, none of the later rules is tried. False is
        // returned only after all six report false.
        if (sink.applyRule(LiteralStep.getInstance())) 
        
            return true;
        
        if (sink.applyRule(VarRef.getInstance())) 
        
            return true;
        
        if (sink.applyRule(FilterRule.getInstance())) 
        
            return true;
        
        if (sink.applyRule(SingleTokenStep.getInstance())) 
        
            return true;        
        
        if (sink.applyRule(FunctionDeclRule.getInstance())) 
        
            return true;
        
        if (sink.applyRule(AbbreviatedStep.getInstance())) 
        
            return true;
        
        return false;
    }
}
