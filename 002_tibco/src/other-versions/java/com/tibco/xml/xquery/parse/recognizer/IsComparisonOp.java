/*
 * Tells the grammar whether a token type lies in the closed range 207 to 223, through one shared
 * stateless instance.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapGrammarCondition;

/**
 * A boolean predicate function for comparison operator token types
 */

public final class IsComparisonOp implements YapGrammarCondition {

    private static final IsComparisonOp instance = new IsComparisonOp();
    
    public static IsComparisonOp getInstance() {
    	return instance;
    }

    /**
     * Both ends are inclusive, so 207 and 223 pass while 206 and 224 fail.
     */
    public boolean test(int tv) {
        if (tv >= 207 && tv <= 223) {
            return true;
        }

        return false;
    }

    public String toString() {
        return "IsComparisonOp";
    }

}
