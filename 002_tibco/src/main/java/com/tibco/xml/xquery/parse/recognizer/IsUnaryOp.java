/*
 * Tells the grammar whether a token type is 225 or 227, through one shared stateless instance.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapGrammarCondition;

/**
 * A boolean predicate function for unary operator token types
 */

public final class IsUnaryOp implements YapGrammarCondition {

	private static final IsUnaryOp instance = new IsUnaryOp();
    
    public static IsUnaryOp getInstance() {
    	return instance;
    }

    /**
     * 226, which lies between them, is not accepted here but is one of IsBinaryOp's values, as is
     * 224.
     */
    public boolean test(int tv) {
        switch (tv) {
        case 227 :
        case 225 :
            return true;
        }

        return false;
    }
    
    public String toString() {
        return "IsUnaryOp";
    }

}
