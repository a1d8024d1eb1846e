/*
 * Tells the grammar whether a token type is 7 or any value IsWildcard accepts, so editing
 * IsWildcard changes this set too.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapGrammarCondition;

/**
 * A boolean predicate function for name test token types
 */

public final class IsNameTest implements YapGrammarCondition {

	private static final IsNameTest instance = new IsNameTest();
    
    public static IsNameTest getInstance() {
    	return instance;
    }

    /**
     * With IsWildcard's current cases the accepted set is 7, 199, 201 and 202.
     */
    public boolean test(int tv) {
        if (7 == tv || IsWildcard.getInstance().test(tv)) {
            return true;
        }

        return false;
    }

    public String toString() {
        return "IsNameTest";
    }

}
