/*
 * Tells the grammar whether a token type is one of the four values 209 to 212, through one shared
 * stateless instance.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapGrammarCondition;

/**
 * A boolean predicate function for relational operator token types
 */

public final class IsRelationalOp implements YapGrammarCondition {

    private static final IsRelationalOp instance = new IsRelationalOp();
    
    public static IsRelationalOp getInstance() {
    	return instance;
    }

    /**
     * All four lie inside IsComparisonOp's range of 207 to 223; any other value returns false.
     */
    public boolean test(int tv) {
        switch (tv) {
        case 211 :
        case 212 :
        case 209 :
        case 210 :
            return true;
        }

        return false;
    }

    public String toString() {
        return "IsRelationalOp";
    }

}
