/*
 * Step that holds only a final axis, set at construction and returned by getAxis.
 * XPathPatternFactoryImpl.createAnyNodeStep creates it, and a null axis is stored without a check.
 */
package com.tibco.xml.xpath.pattern.node;

import com.tibco.xml.xpath.pattern.model.AnyNodeKindStepXPathPattern;
import com.tibco.xml.xquery.Axis;

final class AnyNodeKindStep
	extends AbstractXPathPatternNode
    implements AnyNodeKindStepXPathPattern
{
    private final Axis axis;

    public AnyNodeKindStep(Axis axis) {
        this.axis = axis;
    }
    
    /**
     * @see com.tibco.xml.xpath.pattern.model.StepXPathPattern#getAxis()
     */
    @Override
    public Axis getAxis() {
        return axis;
    }
}
