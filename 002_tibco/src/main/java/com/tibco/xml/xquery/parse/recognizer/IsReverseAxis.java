/*
 * Tells the grammar whether a token type is one of five fixed values, through one shared stateless
 * instance.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapGrammarCondition;

/**
 * A boolean predicate function for reverse axis token types
 */

public final class IsReverseAxis implements YapGrammarCondition {

    private static final IsReverseAxis instance = new IsReverseAxis();
    
    public static IsReverseAxis getInstance() {
    	return instance;
    }

    /**
     * The five values, 159, 160 and 168 to 170, share none with IsForwardStep's set of 161 to 167
     * and 171.
     */
    public boolean test(int tv) {
        switch (tv) {
        case 168 :
        case 159 :
        case 170 :
        case 169 :
        case 160 :
            return true;
        }
        return false;
    }

    public String toString() {
        return "IsReverseStep";
    }

}
