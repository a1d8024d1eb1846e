/*
 * Configures AbstractRepeatRule with AdditiveTailRule operands joined by token 187 or 229. Either
 * token pushes the same code, 66, so the two operators are not told apart in the pushed values.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;

public final class PathOpRule extends AbstractRepeatRule {

    private static final PathOpRule INSTANCE = new PathOpRule();

    public static PathOpRule getInstance() {
        return INSTANCE;
    }

    private PathOpRule() {
    }

    protected boolean isRepeatToken(int nextToken) {
        return 187 == nextToken || 229 == nextToken;
    }

    protected int mapToken(int nextToken) {
        return 66;
    }

    protected Matcher getOperandRule() {
        return AdditiveTailRule.getInstance();
    }

}
