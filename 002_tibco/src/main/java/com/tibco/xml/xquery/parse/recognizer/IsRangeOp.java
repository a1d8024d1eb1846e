package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapGrammarCondition;

/**
 * A boolean predicate function for the range operator token type
 */

public final class IsRangeOp implements YapGrammarCondition {

	private static final IsRangeOp instance = new IsRangeOp();
    
    public static IsRangeOp getInstance() {
    	return instance;
    }

    public boolean test(int tv) {
        // Only token code 185 matches, and every other value returns false.
        if (185 == tv) {
            return true;
        }

        return false;
    }

}
