/*
 * Singleton condition that accepts a symbol code only when it is one of the eight codes listed in
 * test; toString gives a fixed label.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapGrammarCondition;

final class IsForwardStep implements YapGrammarCondition {

    private static final IsForwardStep INSTANCE = new IsForwardStep();

    public static IsForwardStep getInstance() {
        return INSTANCE;
    }

    /**
     * Any code not listed, negative ones included, returns false.
     */
    public boolean test(int symbolCode) {
        switch (symbolCode) {
            // ForwardAxis symbols
            case 162:
            case 163:
            case 161:
            case 167:
            case 171:
            case 164:
            case 165:
            case 166:
                return true;
            default:
                return false;
        }
    }

    public String toString() {
        return "IsForwardStep";
    }
}
