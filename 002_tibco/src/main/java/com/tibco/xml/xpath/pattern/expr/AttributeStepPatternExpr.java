/*
 * Gives out one shared pattern step built on the same attribute-axis node test as
 * AttributeAxisPatternExpr, with the same inherited matching and the same -0.5 priority.
 */
package com.tibco.xml.xpath.pattern.expr;

import com.tibco.xml.xpath.pattern.filter.AxisAttributeXmlNodeTest;

final class AttributeStepPatternExpr extends NodeTestPatternExpr {

    private static final AttributeStepPatternExpr instance = new AttributeStepPatternExpr();

    /**
     * Singleton accessor.
     * @return instance of AttributeStepPatternExpr
     */
    public static AttributeStepPatternExpr getInstance() {
        return instance;
    }

    private AttributeStepPatternExpr() {
        // The test object is the same singleton that AttributeAxisPatternExpr passes, so both
        // steps match exactly the same nodes.
        super(AxisAttributeXmlNodeTest.getInstance());
    }

    public double getPriority() {
        return -0.5;
    }
}
