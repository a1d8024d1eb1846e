/*
 * Tests whether a symbol code is one of eight listed binary-operator codes: 172, 173, 176, 177,
 * 179, 224, 226 and 260.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapGrammarCondition;

public final class IsBinaryOp implements YapGrammarCondition {

    private static final IsBinaryOp INSTANCE = new IsBinaryOp();

    public static IsBinaryOp getInstance() {
        return INSTANCE;
    }

    public boolean test(final int code) {
    	// Codes 172 and 173 are the two codes LogicalExprYapPattern joins comparisons on.
    	if (226 == code || 224 == code || 176 == code || 177 == code || 179 == code || 173 == code || 172 == code || 260 == code) {
    		return true;
    	}
    	return false;
    }

    public String toString() {
        return "IsBinaryOp";
    }

}
