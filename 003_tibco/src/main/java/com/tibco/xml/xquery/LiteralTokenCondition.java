/*
 * Grammar condition that accepts exactly symbol IDs 273 and 274 and rejects every other symbol.
 */
package com.tibco.xml.xquery;

import com.tibco.yap.YapGrammarCondition;

class LiteralTokenCondition implements YapGrammarCondition {
    public boolean test(final int symbolID) {
        switch (symbolID) {
        case 274:
        case 273:
            return true;
        default:
            return false;
        }
    }
}
