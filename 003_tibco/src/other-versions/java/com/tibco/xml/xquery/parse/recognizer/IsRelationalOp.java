/*
 * Tests whether a symbol code is 209, 210, 211 or 212, all of which lie inside the 207 to 223
 * range that IsComparisonOp accepts.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapGrammarCondition;

public final class IsRelationalOp implements YapGrammarCondition {

    private static final IsRelationalOp INSTANCE = new IsRelationalOp();

    public static IsRelationalOp getInstance() {
        return INSTANCE;
    }

    public boolean test(final int code) {
    	if (211 == code || 212 == code || 209 == code || 210 == code) {
    		return true;
    	}
    	return false;
    }

    public String toString() {
        return "IsRelationalOp";
    }

}
