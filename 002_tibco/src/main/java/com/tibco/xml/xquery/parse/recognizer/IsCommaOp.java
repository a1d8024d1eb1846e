package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapGrammarCondition;

/**
 * A boolean predicate function for the comma token type
 */

public final class IsCommaOp implements YapGrammarCondition {

	private static final IsCommaOp instance = new IsCommaOp();
    
    public static IsCommaOp getInstance() {
    	return instance;
    }

    public boolean test(int tv) {
        // 260 is also listed in IsBinaryOp, so a comma token passes both conditions.
        if (260 == tv) {
            return true;
        }

        return false;
    }

}
