/*
 * Singleton for node() on the child axis, delegating the check to AxisChildXmlNodeTest and ranked
 * at -0.5 like the other kind-only steps.
 */
package com.tibco.xml.xpath.pattern.expr;

import com.tibco.xml.xpath.pattern.filter.AxisChildXmlNodeTest;

final class ChildAxisPatternExpr extends NodeTestPatternExpr {

    private static final ChildAxisPatternExpr instance = new ChildAxisPatternExpr();

    public static ChildAxisPatternExpr getInstance() {
        return instance;
    }

    private ChildAxisPatternExpr() {
        super(AxisChildXmlNodeTest.getInstance());
    }

    @Override
    public double getPriority() {
        return -0.5;
    }
}
