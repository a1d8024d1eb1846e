/*
 * Tells the grammar whether an integer token type is one of eight fixed values, through one shared
 * stateless instance.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapGrammarCondition;

/**
 * A boolean predicate function for binary operator token types
 */

public final class IsBinaryOp implements YapGrammarCondition {

    private static final IsBinaryOp instance = new IsBinaryOp();
    
    public static IsBinaryOp getInstance() {
    	return instance;
    }

    /**
     * Values not listed fall through the switch to false; 260 is also the one value IsCommaOp
     * accepts.
     */
    public boolean test(int tv) {
        switch (tv) {
        case 226 :
        case 224 :
        case 176 :
        case 177 :
        case 179 :
        case 173 :
        case 172 :
        case 260 :
            return true;
        }

        return false;
    }
    
    public String toString() {
        return "IsBinaryOp";
    }

}
