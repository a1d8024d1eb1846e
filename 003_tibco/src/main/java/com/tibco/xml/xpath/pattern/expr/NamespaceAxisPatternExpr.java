/*
 * Stateless singleton for a node() step on the namespace axis, at the lowest priority of -0.5. It
 * is built on AxisAttributeXmlNodeTest, the same node test the attribute-axis pattern uses.
 */
package com.tibco.xml.xpath.pattern.expr;

import com.tibco.xml.xpath.pattern.filter.AxisAttributeXmlNodeTest;

final class NamespaceAxisPatternExpr extends NodeTestPatternExpr {
    
    private static final NamespaceAxisPatternExpr instance = new NamespaceAxisPatternExpr();

    public static NamespaceAxisPatternExpr getInstance() {
        return instance;
    }

    private NamespaceAxisPatternExpr() {
        super(AxisAttributeXmlNodeTest.getInstance());
    }
    
    @Override
    public double getPriority() {
        return -0.5;
    }
}
