/*
 * Tests whether a symbol code is 205 or 206, just below the 207 to 223 comparison range, so the
 * two conditions never overlap.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapGrammarCondition;

public final class IsRelativePathOp implements YapGrammarCondition {

    private static final IsRelativePathOp INSTANCE = new IsRelativePathOp();

    public static IsRelativePathOp getInstance() {
        return INSTANCE;
    }

    public boolean test(final int code) {
    	if (205 == code || 206 == code) {
    		return true;
    	}
    	return false;
    }

    public String toString() {
        return "IsRelativePathOp";
    }

}
