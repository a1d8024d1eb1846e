/*
 * Gives out one shared pattern step, which hands each tree-node context item to the shared
 * attribute-axis node test and reports a fixed priority of -0.5.
 */
package com.tibco.xml.xpath.pattern.expr;

import com.tibco.xml.xpath.pattern.filter.AxisAttributeXmlNodeTest;

final class AttributeAxisPatternExpr extends NodeTestPatternExpr {

    private static final AttributeAxisPatternExpr instance = new AttributeAxisPatternExpr();

    /**
     * Singleton accessor.
     * @return instance of AttributeAxisPatternExpr
     */
    public static AttributeAxisPatternExpr getInstance() {
        return instance;
    }

    private AttributeAxisPatternExpr() {
        super(AxisAttributeXmlNodeTest.getInstance());
    }

    public double getPriority() {
        // This is the same value that AttributeStepPatternExpr reports.
        return -0.5;
    }
}
