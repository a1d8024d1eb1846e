/*
 * Gives out one shared pattern step that hands each tree-node context item to the shared
 * child-axis node test and reports a fixed priority of -0.5.
 */
package com.tibco.xml.xpath.pattern.expr;

import com.tibco.xml.xpath.pattern.filter.AxisChildXmlNodeTest;

final class ChildAxisPatternExpr extends NodeTestPatternExpr {

    private static final ChildAxisPatternExpr instance = new ChildAxisPatternExpr();

    /**
     * Singleton accessor.
     * @return instance of ChildAxisPatternExpr
     */
    public static ChildAxisPatternExpr getInstance() {
        return instance;
    }

    private ChildAxisPatternExpr() {
        super(AxisChildXmlNodeTest.getInstance());
    }

    public double getPriority() {
        return -0.5;
    }
}
