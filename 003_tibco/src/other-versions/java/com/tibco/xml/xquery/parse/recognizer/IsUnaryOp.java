/*
 * Tests whether a symbol code is 225 or 227; neither code is among those IsBinaryOp accepts, which
 * include 224 and 226.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapGrammarCondition;

public final class IsUnaryOp implements YapGrammarCondition {

    private static final IsUnaryOp INSTANCE = new IsUnaryOp();

    public static IsUnaryOp getInstance() {
        return INSTANCE;
    }

    public boolean test(final int code) {
    	if (227 == code || 225 == code) {
    		return true;
    	}
    	return false;
    }

    public String toString() {
        return "IsUnaryOp";
    }

}
