package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.CharPredicate;

/**
 * Accepts only token type 185, the same type AxisStepOp repeats on.
 */
public final class TokenMatchStep implements CharPredicate {

    
    /** Singleton instance. */ 
    private static final TokenMatchStep instance = new TokenMatchStep();
    
    /**
     * Returns the singleton instance of this class.
     * @return the singleton instance of this class.
     */ 
    public static TokenMatchStep getInstance()  {
        return instance;
    }

    public boolean test(int tok) {
        return 185 == tok;
    }
}
