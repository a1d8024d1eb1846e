/*
 * Stateless singleton predicate that is true only for token codes 207 and 208. Its toString gives
 * the label IsEqualityOp.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.CharPredicate;

public final class EqualityOpMatcher implements CharPredicate {

    private static final EqualityOpMatcher INSTANCE = new EqualityOpMatcher();

    public static EqualityOpMatcher getInstance() {
        return INSTANCE;
    }

    public boolean test(int token) {
        return 207 == token || 208 == token;
    }

    public String toString() {
        return "IsEqualityOp";
    }

}
