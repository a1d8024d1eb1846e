/*
 * Singleton predicate that is true only for token codes 199, 201 and 202. NameTestMatcher reuses
 * it, so changing this set also changes which codes count as name tests.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.CharPredicate;

public final class WildcardMatcher implements CharPredicate {

    private static final WildcardMatcher INSTANCE = new WildcardMatcher();

    public static WildcardMatcher getInstance() {
        return INSTANCE;
    }

    public boolean test(int nextToken) {
        return 199 == nextToken || 201 == nextToken || 202 == nextToken;
    }

    public String toString() {
        return "IsWildcard";
    }

}
