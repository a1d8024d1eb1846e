/*
 * Tells the grammar whether a token type equals the single value 124, through one shared stateless
 * instance.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapGrammarCondition;

/**
 * A boolean predicate function for the block operator token type
 */

public final class IsBlockOp implements YapGrammarCondition {

	private static final IsBlockOp instance = new IsBlockOp();
    
    public static IsBlockOp getInstance() {
    	return instance;
    }

    /**
     * Any other value, including zero and negatives, returns false.
     */
    public boolean test(int tv) {
        if (124 == tv) {
            return true;
        }

        return false;
    }
    
    public String toString() {
        return "IsBlockOp";
    }

}
