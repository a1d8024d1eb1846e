/*
 * Tests whether a symbol code is one of the four literal codes 9, 10, 11 or 12; LiteralYapPattern
 * uses it to decide whether to consume a token.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapGrammarCondition;

public final class IsLiteral implements YapGrammarCondition {

    private static final IsLiteral INSTANCE = new IsLiteral();

    public static IsLiteral getInstance() {
        return INSTANCE;
    }

    public boolean test(final int code) {
    	if (12 == code || 9 == code || 11 == code || 10 == code) {
    		return true;
    	}
    	return false;
    }

    public String toString() {
        return "IsLiteral";
    }

}
