/*
 * Package-private singleton predicate that is true for eight token codes, 161 to 167 and 171, and
 * false otherwise. ForwardStepRule tests the lookahead with it to choose its full-axis branch.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.CharPredicate;

final class ForwardStepMatcher implements CharPredicate {

    private static final ForwardStepMatcher INSTANCE = new ForwardStepMatcher();

    public static ForwardStepMatcher getInstance() {
        return INSTANCE;
    }

    public boolean test(int token) {
        return 162 == token ||
                163 == token ||
                161 == token ||
                167 == token ||
                171 == token ||
                164 == token ||
                165 == token ||
                166 == token;
    }

    public String toString() {
        return "IsForwardStep";
    }

}
