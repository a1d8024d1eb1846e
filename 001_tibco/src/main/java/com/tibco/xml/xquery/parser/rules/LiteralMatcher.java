/*
 * Stateless singleton predicate that accepts the four token codes 9, 10, 11 and 12 and rejects
 * every other code. Its toString returns IsLiteral.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.CharPredicate;

public final class LiteralMatcher implements CharPredicate {

    private static final LiteralMatcher INSTANCE = new LiteralMatcher();

    public static LiteralMatcher getInstance() {
        return INSTANCE;
    }

    public boolean test(int nextToken) {
        return 12 == nextToken ||
                9 == nextToken ||
                11 == nextToken ||
                10 == nextToken;
    }

    public String toString() {
        return "IsLiteral";
    }

}
