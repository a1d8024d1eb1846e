/*
 * Grammar condition that accepts a fixed set of nine symbol IDs, 7 and 249 through 258 except 250
 * and 252, and rejects all others.
 */
package com.tibco.xml.xquery;

import com.tibco.yap.YapGrammarCondition;

class TokenSetCondition implements YapGrammarCondition {
    public boolean test(final int symbolID) {
        switch (symbolID) {
        case 7:
        case 249:
        case 251:
        case 253:
        case 254:
        case 255:
        case 256:
        case 257:
        case 258:
            return true;
        default:
            return false;
        }
    }

}
