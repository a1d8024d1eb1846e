/*
 * Tells the grammar whether a token type is one of four fixed values, 9 through 12, through one
 * shared stateless instance.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapGrammarCondition;

/**
 * A boolean predicate function for literal token types
 */

public final class IsLiteral implements YapGrammarCondition {

    private static final IsLiteral instance = new IsLiteral();
    
    public static IsLiteral getInstance() {
    	return instance;
    }

    /**
     * Case order is irrelevant; anything outside 9 to 12 returns false.
     */
    public boolean test(int tv) {
        switch (tv) {
        case 12 :
        case 9 :
        case 11 :
        case 10 :
            return true;
        }

        return false;
    }

    public String toString() {
        return "IsLiteral";
    }

}
