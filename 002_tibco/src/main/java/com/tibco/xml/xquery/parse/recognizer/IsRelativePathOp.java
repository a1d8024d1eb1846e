/*
 * Tells the grammar whether a token type is 205 or 206, through one shared stateless instance.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapGrammarCondition;

/**
 * A boolean predicate function for relative path operator token types
 */

public final class IsRelativePathOp implements YapGrammarCondition {

    private static final IsRelativePathOp instance = new IsRelativePathOp();
    
    public static IsRelativePathOp getInstance() {
    	return instance;
    }

    /**
     * Any other value falls through the switch to false, so this set shares nothing with
     * IsEqualityOp's 207 and 208.
     */
    public boolean test(int tv) {
        switch (tv) {
        case 205 :
        case 206 :
            return true;
        }

        return false;
    }

    public String toString() {
        return "IsRelativePathOp";
    }

}
