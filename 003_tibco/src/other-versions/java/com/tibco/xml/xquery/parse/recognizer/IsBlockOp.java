/*
 * Tests whether a symbol code equals 124 and returns false for every other code; toString returns
 * the condition's class name.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapGrammarCondition;

public final class IsBlockOp implements YapGrammarCondition {

    private static final IsBlockOp INSTANCE = new IsBlockOp();

    public static IsBlockOp getInstance() {
        return INSTANCE;
    }

    public boolean test(final int code) {
    	if (124 == code) {
    		return true;
    	}
    	return false;
    }

    public String toString() {
        return "IsBlockOp";
    }

}
