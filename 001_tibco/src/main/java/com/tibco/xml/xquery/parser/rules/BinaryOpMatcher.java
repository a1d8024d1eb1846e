/*
 * Singleton predicate that accepts eight token codes: 226, 224, 176, 177, 179, 173, 172 and 260.
 * Any other code, 178 included, is rejected.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.CharPredicate;

public final class BinaryOpMatcher implements CharPredicate {

    /**
     * The class has no fields, so one shared instance serves every caller.
     */
    private static final BinaryOpMatcher INSTANCE = new BinaryOpMatcher();

    public static BinaryOpMatcher getInstance() {
        return INSTANCE;
    }

    public boolean test(int token) {
        return 226 == token ||
                224 == token ||
                176 == token ||
                177 == token ||
                179 == token ||
                173 == token ||
                172 == token ||
                260 == token;
    }

    public String toString() {
        return "IsBinaryOp";
    }

}
