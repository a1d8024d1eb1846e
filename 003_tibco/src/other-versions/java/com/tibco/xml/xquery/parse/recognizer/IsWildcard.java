/*
 * Tests whether a symbol code is 199, 201 or 202; NameTestYapPattern and IsNameTest both use it
 * for their wildcard case.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapGrammarCondition;

public final class IsWildcard implements YapGrammarCondition {

    private static final IsWildcard INSTANCE = new IsWildcard();

    public static IsWildcard getInstance() {
        return INSTANCE;
    }

    public boolean test(final int code) {
    	if (199 == code || 201 == code || 202 == code) {
    		return true;
    	}
    	return false;
    }

    public String toString() {
        return "IsWildcard";
    }

}
