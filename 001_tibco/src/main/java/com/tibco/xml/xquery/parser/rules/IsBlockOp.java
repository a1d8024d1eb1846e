package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.CharPredicate;

/**
 * Predicate true for token type 124 alone; every other type yields false.
 */
public final class IsBlockOp implements CharPredicate {

    
    /** Singleton instance. */ 
    private static final IsBlockOp instance = new IsBlockOp();
    
    /**
     * Returns the singleton instance of this class.
     * @return the singleton instance of this class.
     */ 
    public static IsBlockOp getInstance()  {
        return instance;
    }

    public boolean test(int tok) {
        return 124 == tok;
    }
    
    public String toString() {
        return "IsBlockOp"; //$NON-NLS-1$
    }
    
}
