/*
 * Tells the grammar whether a token type is 207 or 208, through one shared stateless instance;
 * both values also lie inside the range IsComparisonOp accepts.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapGrammarCondition;

/**
 * A boolean predicate function for equality operator token types
 */

public final class IsEqualityOp implements YapGrammarCondition {

    private static final IsEqualityOp instance = new IsEqualityOp();
    
    public static IsEqualityOp getInstance() {
    	return instance;
    }

    /**
     * Any other value falls through to false.
     */
    public boolean test(int tv) {
        switch (tv) {
        case 207 :
        case 208 :
            return true;
        }

        return false;
    }

    public String toString() {
        return "IsEqualityOp";
    }

}
