/*
 * Gives out one shared pattern step, which hands matching to the inherited node-test check over
 * the shared any-node-kind test and reports a fixed priority of -0.5.
 */
package com.tibco.xml.xpath.pattern.expr;

import com.tibco.xml.xpath.pattern.filter.AnyNodeKindXmlNodeTest;

final class AnyNodeKindPatternExpr extends NodeTestPatternExpr {

    /**
     * Built when the class loads. The constructor is private, so this is the only instance.
     */
    private static final AnyNodeKindPatternExpr instance = new AnyNodeKindPatternExpr();

    /**
     * Singleton accessor.
     * @return instance of AnyNodeKindPatternExpr
     */
    public static AnyNodeKindPatternExpr getInstance() {
        return instance;
    }

    private AnyNodeKindPatternExpr () {
        super(AnyNodeKindXmlNodeTest.getInstance());
    }

    public double getPriority() {
        // This is the same -0.5 that the other kind-only and axis steps report.
        return -0.5;
    }
}
