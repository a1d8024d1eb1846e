/*
 * Tests whether a symbol code is 7 or any code IsWildcard accepts (199, 201, 202), the same set
 * NameTestYapPattern.possible checks.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapGrammarCondition;

public final class IsNameTest implements YapGrammarCondition {

    private static final IsNameTest INSTANCE = new IsNameTest();

    public static IsNameTest getInstance() {
        return INSTANCE;
    }

    public boolean test(final int code) {
    	if (7 == code || getIsWildcard().test(code)) {
    		return true;
    	}
    	return false;
    }

    /**
     * Delegates to the shared IsWildcard instance so the wildcard codes are kept in one place.
     */
    private YapGrammarCondition getIsWildcard() {
        return IsWildcard.getInstance();
    }

    public String toString() {
        return "IsNameTest";
    }

}
