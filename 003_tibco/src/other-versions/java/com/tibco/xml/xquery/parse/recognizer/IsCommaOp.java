/*
 * Tests whether a symbol code equals 260, a code that IsBinaryOp also accepts and that
 * FunctionCallYapPattern reports as expected after arguments.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapGrammarCondition;

public final class IsCommaOp implements YapGrammarCondition {

    private static final IsCommaOp INSTANCE = new IsCommaOp();

    public static IsCommaOp getInstance() {
        return INSTANCE;
    }

    public boolean test(final int code) {
        if (260 == code) {
            return true;
        }
        return false;
    }
}
