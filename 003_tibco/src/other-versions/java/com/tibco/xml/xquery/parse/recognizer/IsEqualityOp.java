/*
 * Tests whether a symbol code is 207 or 208, the first two codes of the 207 to 223 range that
 * IsComparisonOp accepts.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapGrammarCondition;

public final class IsEqualityOp implements YapGrammarCondition {

    private static final IsEqualityOp INSTANCE = new IsEqualityOp();

    public static IsEqualityOp getInstance() {
        return INSTANCE;
    }

    public boolean test(final int code) {
    	if (207 == code || 208 == code) {
    		return true;
    	}
    	return false;
    }

    public String toString() {
        return "IsEqualityOp";
    }

}
