/*
 * Grammar condition that accepts only symbol ID 259; any other symbol fails the test.
 */
package com.tibco.xml.xquery;

import com.tibco.yap.YapGrammarCondition;

class SingleTokenCondition implements YapGrammarCondition {
    public boolean test(final int symbolID) {
        switch (symbolID) {
        case 259:
            return true;
        default:
            return false;
        }
    }
}
