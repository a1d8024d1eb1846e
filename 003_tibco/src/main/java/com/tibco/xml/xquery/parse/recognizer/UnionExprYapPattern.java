/*
 * Singleton binary chain, built on AbstractBinary, whose operands are path expressions.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapPattern;

public final class UnionExprYapPattern extends AbstractBinary {

    private static final UnionExprYapPattern INSTANCE = new UnionExprYapPattern();

    private UnionExprYapPattern() {
    }

    public static UnionExprYapPattern getInstance() {
        return INSTANCE;
    }

    /**
     * Only codes 187 and 229 continue the chain; any other lookahead ends it after the current
     * operand.
     */
    protected boolean test(int symbolCode) {
        if ((187 == symbolCode)
            || (229 == symbolCode)) {
            return true;
        }

        return false;
    }

    protected int getOperator(int symbolCode) {
        // both union tokens map to the same operator
        return 66;
    }

    protected YapPattern getPattern() {
        return PathExprYapPattern.getInstance();
    }
}
