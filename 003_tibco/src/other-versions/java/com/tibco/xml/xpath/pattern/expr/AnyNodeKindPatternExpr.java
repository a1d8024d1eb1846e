/*
 * Stateless singleton that accepts whatever AnyNodeKindXmlNodeTest allows, at the lowest priority
 * of -0.5. The compiler uses it for node() on both the self and the descendant-or-self axes.
 */
package com.tibco.xml.xpath.pattern.expr;

import com.tibco.xml.xpath.pattern.filter.AnyNodeKindXmlNodeTest;

final class AnyNodeKindPatternExpr extends NodeTestPatternExpr {

    private static final AnyNodeKindPatternExpr instance = new AnyNodeKindPatternExpr();

    public static AnyNodeKindPatternExpr getInstance() {
        return instance;
    }

    private AnyNodeKindPatternExpr() {
        super(AnyNodeKindXmlNodeTest.getInstance());
    }

    @Override
    public double getPriority() {
        return -0.5;
    }
}
