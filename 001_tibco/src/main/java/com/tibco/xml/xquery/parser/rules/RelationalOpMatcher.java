/*
 * Stateless singleton predicate that is true only for the four token codes 209, 210, 211 and 212.
 * Callers reach the shared INSTANCE through getInstance.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.CharPredicate;

public final class RelationalOpMatcher implements CharPredicate {

    private static final RelationalOpMatcher INSTANCE = new RelationalOpMatcher();

    public static RelationalOpMatcher getInstance() {
        return INSTANCE;
    }

    public boolean test(int nextToken) {
        return 211 == nextToken || 212 == nextToken || 209 == nextToken || 210 == nextToken;
    }

    public String toString() {
        return "IsRelationalOp";
    }

}
