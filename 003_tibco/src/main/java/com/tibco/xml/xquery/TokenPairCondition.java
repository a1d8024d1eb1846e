/*
 * Grammar condition that accepts exactly symbol IDs 225 and 227 and rejects every other symbol.
 */
package com.tibco.xml.xquery;

import com.tibco.yap.YapGrammarCondition;

class TokenPairCondition implements YapGrammarCondition {
    public boolean test(final int symbolID) {
        switch (symbolID) {
        case 227:
        case 225:
            return true;
        default:
            return false;
        }
    }
}
