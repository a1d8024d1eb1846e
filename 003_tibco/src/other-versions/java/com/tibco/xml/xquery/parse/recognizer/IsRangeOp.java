/*
 * Tests whether a symbol code equals 185 and returns false for every other code; unlike most
 * conditions here, it has no toString override.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapGrammarCondition;

public final class IsRangeOp implements YapGrammarCondition {

    private static final IsRangeOp INSTANCE = new IsRangeOp();

    public static IsRangeOp getInstance() {
        return INSTANCE;
    }

    public boolean test(final int code) {
        if (185 == code) {
            return true;
        }
        return false;
    }
}
