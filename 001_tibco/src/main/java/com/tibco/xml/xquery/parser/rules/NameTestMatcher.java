/*
 * Accepts token 7 or any code WildcardMatcher accepts (199, 201 or 202), so five codes pass in
 * all. It keeps no state of its own.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.CharPredicate;

public final class NameTestMatcher implements CharPredicate {

    private static final NameTestMatcher INSTANCE = new NameTestMatcher();

    public static NameTestMatcher getInstance() {
        return INSTANCE;
    }

    public boolean test(int nextToken) {
        return 7 == nextToken || WildcardMatcher.getInstance().test(nextToken);
    }

    public String toString() {
        return "IsNameTest";
    }

}
