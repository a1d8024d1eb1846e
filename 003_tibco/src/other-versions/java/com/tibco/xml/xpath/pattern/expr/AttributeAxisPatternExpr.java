/*
 * Singleton for node() on the attribute axis, matching whatever AxisAttributeXmlNodeTest accepts,
 * at priority -0.5. The namespace-axis pattern uses the same node test.
 */
package com.tibco.xml.xpath.pattern.expr;

import com.tibco.xml.xpath.pattern.filter.AxisAttributeXmlNodeTest;

final class AttributeAxisPatternExpr extends NodeTestPatternExpr {

    private static final AttributeAxisPatternExpr instance = new AttributeAxisPatternExpr();

    public static AttributeAxisPatternExpr getInstance() {
        return instance;
    }

    private AttributeAxisPatternExpr() {
        super(AxisAttributeXmlNodeTest.getInstance());
    }

    @Override
    public double getPriority() {
        return -0.5;
    }
}
