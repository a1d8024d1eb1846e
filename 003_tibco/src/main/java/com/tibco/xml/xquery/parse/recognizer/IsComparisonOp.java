/*
 * Tests whether a symbol code lies in the comparison range 207 to 223 inclusive, which is
 * seventeen codes.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapGrammarCondition;

public final class IsComparisonOp implements YapGrammarCondition {

    private static final IsComparisonOp INSTANCE = new IsComparisonOp();

    public static IsComparisonOp getInstance() {
        return INSTANCE;
    }

    public boolean test(final int code) {
        // comparison operators occupy a contiguous range of symbol codes
        if (code >= 207 && code <= 223) {
            return true;
        }
        return false;
    }

    public String toString() {
        return "IsComparisonOp";
    }

}
