/*
 * Tells the grammar whether a token type is 199, 201 or 202, through one shared stateless instance
 * that IsNameTest also calls.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapGrammarCondition;

/**
 * A boolean predicate function for wildcard token types
 */

public final class IsWildcard implements YapGrammarCondition {

    private static final IsWildcard instance = new IsWildcard();
    
    public static IsWildcard getInstance() {
    	return instance;
    }

    /**
     * 200 is not accepted; any unlisted value returns false.
     */
    public boolean test(int tv) {
        switch (tv) {
        case 199 :
        case 201 :
        case 202 :
            return true;
        }
        return false;
    }
    
    public String toString() {
        return "IsWildcard";
    }

}
