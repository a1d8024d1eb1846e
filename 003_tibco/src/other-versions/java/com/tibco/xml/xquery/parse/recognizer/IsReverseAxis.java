/*
 * Tests whether a symbol code is one of five reverse-axis codes: 159, 160, 168, 169 or 170; every
 * other code yields false.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapGrammarCondition;

public final class IsReverseAxis implements YapGrammarCondition {

    private static final IsReverseAxis INSTANCE = new IsReverseAxis();

    public static IsReverseAxis getInstance() {
        return INSTANCE;
    }

    public boolean test(final int code) {
    	if (168 == code || 159 == code || 170 == code
    			|| 169 == code || 160 == code) {
    		return true;
    	}
    	return false;
    }

    public String toString() {
        return "IsReverseStep";
    }

}
